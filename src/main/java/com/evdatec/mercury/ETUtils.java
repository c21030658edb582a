/*
 * Loads key/value settings from the ethereal.properties asset into one static table when startup
 * runs, and answers later lookups from that table. startup must run first, or every lookup gives
 * null.
 */
package com.evdatec.mercury;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ETUtils
{
    private static Properties s_properties = null;

    public static void startup(Context c)
    {
        // grab the ethereal.properties file to get at some hard coded settings
        s_properties = new Properties();

        AssetManager am = c.getResources().getAssets();
        InputStream in = null;
        try
        {
            in = am.open("ethereal.properties");
            // If the asset can't be opened or read, the table stays empty but not null, so
            // getProperty then returns null for every key.
            s_properties.load( in );
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try { if (in != null) in.close(); } catch (IOException e) { }
        }
    }

    public static String getProperty(String property)
    {
        return (s_properties!=null) ? s_properties.getProperty(property) : null;
    }
}
