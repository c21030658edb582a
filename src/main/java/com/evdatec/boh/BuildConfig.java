package com.evdatec.boh;

public final class  BuildConfig
{
    public final static boolean DEBUG = Boolean.parseBoolean(null);
    public final static String APPLICATION_ID = "com.evdatec.boh";
    public final static String BUILD_TYPE = "envProd";
    public final static String FLAVOR = "amazon";
    public final static int VERSION_CODE = 68;
    public final static String VERSION_NAME = "3.0.3";
    public final static String APP_STORE_TYPE = "AmazonMarketplace";
    public final static String DEVICE_MESSAGING_TYPE = "AmazonDeviceMessaging";
    public final static String GAME_SERVICES_TYPE = "GameCircle";
    public final static String APP_STORE_NAME = "amazon";
}
