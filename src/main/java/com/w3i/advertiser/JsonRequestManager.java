/*
 * Builds JSON fragments from a Device's identifiers for server requests.
 * generateUdidJsonCollection passes each identifier with its type code to addJsonNode, which
 * appends a Type/Value object to the shared array, and the string constants name request keys for
 * subclasses.
 */
package com.w3i.advertiser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generate a parameter object to send to the w3i Server.
 *
 */
public class JsonRequestManager
{

	public JsonRequestManager(Device device)
	{
		this.device = device;
	}
	
	protected Device getDevice()
	{
		return device;
	}
	
	protected JSONArray generateUdidJsonCollection()
	{
		JSONArray udidCollection = new JSONArray();
		
		// Numeric UDID type codes expected by the server
		addJsonNode(3, device.getAndroidDeviceID(),
				udidCollection);
		addJsonNode(4, device.getAndroidID(), udidCollection);
		addJsonNode(5, device.getAndroidSerialNumber(),
				udidCollection);
		addJsonNode(6, device.getWlanMacAddress(),
				udidCollection);
		addJsonNode(7, device.getW3iDeviceId(),
				udidCollection);
		
		// Null identifiers are left out, so the array holds anywhere from zero to five entries.
		return udidCollection;
	}
	
	protected void addJsonNode(int type, String value, JSONArray array)
	{
		JSONObject jsonNode = new JSONObject();
		// Only add non-null values to string
		if (value != null)
		{
			try
			{
				jsonNode.put("Type", type);
				jsonNode.put("Value", value);
				
				array.put(jsonNode);
			}
			catch (JSONException e)
			{
				// A failure here only logs a warning; the node is skipped and entries already in
				// the array remain.
				Log.w("Problem creating JSON node for the following:  type="
						+ type + " value=" + value + " Exception: " + e);
			}
		}
	}
	
	private Device device;
	
	protected static final String APP_ID = "AppId";
	protected static final String UDIDS = "UDIDs";
	protected static final String IS_HACKED = "IsHacked";
	protected static final String ACTION_ID = "ActionId";
}
