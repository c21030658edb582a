package com.w3i.offerwall;

public class Constants {

	/*******************OfferwallSDK******************************/
	
	public static final int LANDSCAPE_MODE = 2;
	public static final int PORTRAIT_MODE = 1;
	public static final int BOTH = 0;
	// User Agent
	public static final String userAgent = "Opera/9.80 (Linux; en) Presto/2.7.81 Version/11.00";

	// Branding text
	public static final String bottom_text1 = "Powered by";

	// Branding text
	public static final String bottom_text2 = " W3i Mobile Solutions";

	// Alert Title for feature offer
	public static final String showFeaturedAlert = "Earn Free Coins";

	// Alert Message for feature offer
	public static final String showOfferAlert = "Earn free currency by downloading and opening any of these apps.";

	// positive button text
	public static final String sPositiveText = "Get it Now";

	// Negative button text
	public static final String sNegativeText = "Cancel";

	// Rewards Program Title
	public static final String sHelpAlertTitle = "Reward Questions";

	// Rewards Program Message
	public static final String sHelpAlertMessage = "This email request will be sent to W3i rewards program team.";

	// TAGS for Logger
	public static final String TAG = "W3iPublisherSdk";

	// W3i Module for Advertiser
	public static final String urlHost = "https://api.w3i.com/";
	
	// Qualified Offers
	public static final String offerUrl = "https://api.w3i.com/PublicServices/AfppApiRestV1.svc/Offer/Qualified/Get";

	// Offer history
	public static final String historyUrl = "https://api.w3i.com/PublicServices/AfppApiRestV1.svc/Device/Offer/History/Get";

	// Featured OFffers
	public static final String featuredOfferUrl = "https://api.w3i.com/PublicServices/AfppApiRestV1.svc/Offer/Featured/Get";

	// Get Available Device Balance
	public static final String getAvailableDeviceBalanceUrl = "https://api.w3i.com/PublicServices/AfppApiRestV1.svc/Device/Balance/Available/Get";

	// Get Redeem Device Balance
	public static final String redeemDeviceBalanceUrl = "https://api.w3i.com/PublicServices/AfppApiRestV1.svc/Device/Balance/Redeem/Put";

	// SaveOfferClick url
	public static final String saveOfferClickUrl = "https://api.w3i.com/PublicServices/AfppApiRestV1.svc/Device/Offer/Click/Put";

	// Session start url
	public static final String sessionUrl = "https://api.w3i.com/PublicServices/MobileTrackingApiRestV1.svc/Session/Get";

	// Session end url
	public static final String endSessionUrl = "https://api.w3i.com/PublicServices/MobileTrackingApiRestV1.svc/Session/End/Put";

	// Text for sub Menu
	public static final String sorting = "Sort by";
	public static final String date = "Date";
	public static final String reward = "Reward";
	public static final String name = "Name";
	public static final String status = "Status";
	public static final String price = "PRICE";
	public static final String currency = "Currency";
	
	// Check condition for refresh All
	
	public static final String IS_RELOAD_ALL_OFFERS = "IsReloadAllOffers";

	public static final String submenu_name = "NAME";
	public static final String submenu_price = "Price";
	public static final String submenu_coins = "COINS";
	public static final String submenu_tokens = "TOKENS";
	public static final int width7inch = 480;
	public static final int height7inch = 640;
	public static final int width10inch = 600;
	public static final int height10inch = 800;

	

}
