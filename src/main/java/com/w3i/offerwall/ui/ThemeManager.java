package com.w3i.offerwall.ui;

import android.graphics.Color;

import com.w3i.offerwall.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Theme manager contains references of background and buttons in the offerwall
 * 
 * Single public static method getInstance() should be used to create an instance
 * 
 *
 */
public class ThemeManager {
  /**
   * These are map keys, not colors. Each must stay distinct, or one setting overwrites another.
   */
  public static final int TITLE_COLOR = 1001;
  public static final int OFFER_NAME_COLOR = 1002;
  public static final int SHORT_DESCRIPTION_COLOR = 1003;
  public static final int SPINNER_TEXT_COLOR = 1004;
  public static final int HISTORY_ROW_TEXT_COLOR = 1005;
  public static final int HISTORY_COLUMN_HEADER_COLOR = 1006;
  public static final int ACTIVE_BUTTON_TEXT_COLOR = 1007;
  public static final int INACTIVE_BUTTON_TEXT_COLOR = 1008;
  public static final int BACKGROUND_COLOR = 1009;
  
  /**
   * Color values keyed by color id.
   */
  private Map<Integer, Integer> colorSettings;

  /**
   * Created on the first getInstance() call and shared afterwards, so a color set here is seen by
   * every caller.
   */
  private static ThemeManager INSTANCE;

  /**
   * These fields hold image file names, not loaded images.
   */
  private String backgroundPortraitImage;
  private String backgroundLandscapeImage;
  private String offerBackgroundImage;
  private String buttonNormal;
  private String buttonPressed;
  private String closeButton;
  private String topBarPortraitLowResolution;
  private String topBarPortraitHighResolution;
  private String topBarLandscapeLowResolution;
  private String topBarLandscapeHighResolution;
  
  private ThemeManager() {
    colorSettings = new HashMap<Integer, Integer>();
    backgroundPortraitImage = "white_bg.png";
    backgroundLandscapeImage = "white_bg.png";
    offerBackgroundImage = "content_bg.png";
    buttonNormal = "normal_button.png";
    buttonPressed = "pressed_button.png";
    closeButton = "close_button.png";
    topBarPortraitLowResolution = "header_bg.png";
    topBarPortraitHighResolution = "header_bg_high.png";
    topBarLandscapeLowResolution = "header_bg_landscape.png";
    topBarLandscapeHighResolution = "header_bg_landscape_high.png";
    
    // These are defaults; any entry may be replaced later through setColor.
    setColor(TITLE_COLOR, Color.WHITE);
    setColor(OFFER_NAME_COLOR, Color.BLACK);
    setColor(SHORT_DESCRIPTION_COLOR, Color.BLACK);
    setColor(SPINNER_TEXT_COLOR, Color.BLACK);
    setColor(HISTORY_ROW_TEXT_COLOR, Color.BLACK);
    setColor(HISTORY_COLUMN_HEADER_COLOR, Color.BLACK);
    setColor(ACTIVE_BUTTON_TEXT_COLOR, Color.WHITE);
    setColor(INACTIVE_BUTTON_TEXT_COLOR, Color.BLACK);
    // "#f4f7f7" has no alpha digits, so it parses to the opaque value 0xFFF4F7F7.
    setColor(BACKGROUND_COLOR, "#f4f7f7");
  }

  /**
   * Return instance of Theme Manager.
   * 
   * @return ThemeManager instance.
   */
  public static ThemeManager getInstance() {
    // Later calls return the same object.
    if (INSTANCE == null) {
      INSTANCE = new ThemeManager();
    }

    return INSTANCE;
  }
  
  /**
   * Returns color from the given key.
   * 
   * @param key
   *          Key of the color to be get.
   * @return color
   *          Color value.
   */
  public int getColor(int key) {
    // Unknown keys are checked first because unboxing a missing map entry would throw
    // NullPointerException. They get Color.GRAY instead.
    if (colorSettings.containsKey(key)) {
      return colorSettings.get(key);
    }
    
    return Color.GRAY;
  }
  
  /**
   * Sets color to the given key.
   * 
   * @param key
   *          Key of the color to be set.
   * @param value
   *          Color value to be set.
   */
  public void setColor(int key, String value) {
    // An unparseable string stores Color.GRAY rather than keeping the previous value for the key.
    colorSettings.put(key, parseColor(value, Color.GRAY));
  }
  
  /**
   * Sets color to the given key.
   * 
   * @param key
   *          Key of the color to be set.
   * @param value
   *          Color value to be set.
   */
  public void setColor(int key, int value) {
    // Stored as given with no check; the int is taken as a packed ARGB value.
    colorSettings.put(key, value);
  }
  
  private int parseColor(String color, int fallbackColor) {
    int returnColor = fallbackColor;

    try {
      // Accepts "#RRGGBB", "#AARRGGBB" and named colors; anything else throws
      // IllegalArgumentException.
      returnColor = Color.parseColor(color);
    } catch (IllegalArgumentException exception) {
      // Only logged. The caller receives fallbackColor and never sees the exception.
      Log.e(color + " is an invalid color.");
    }

    return returnColor;
  }

  /**
   * Returns instance of background portrait image.
   * 
   * @return backgroundPortraitImage
   *          Background portrait image.
   */
  protected String getBackgroundPortraitImage() {
    return backgroundPortraitImage;
  }

  /**
   * Returns instance of background landscape image.
   * 
   * @return backgroundLandscapeImage
   *          Background landscape image.
   */
  protected String getBackgroundLandscapeImage() {
    return backgroundLandscapeImage;
  }

  /**
   * Returns instance of offer background image.
   * 
   * @return offerBackgroundImage
   *          Offer background image.
   */
  protected String getOfferBackgroundImage() {
    return offerBackgroundImage;
  }

  /**
   * Returns instance of button normal.
   * 
   * @return buttonNormal
   *          Normal button image.
   */
  protected String getButtonNormal() {
    return buttonNormal;
  }

  /**
   * Returns instance of button pressed.
   * 
   * @return buttonPressed
   *          Pressed button image.
   */
  protected String getButtonPressed() {
    return buttonPressed;
  }

  /**
   * Returns instance of close button.
   * 
   * @return closeButton
   *          Close button image.
   */
  protected String getCloseButton() {
    return closeButton;
  }

  /**
   * Returns instance of top bar portrait low resolution image.
   * 
   * @return topBarPortraitLowResolution
   *          Top bar portrait low resolution image.
   */
  protected String getTopBarPortraitLowResolution() {
    return topBarPortraitLowResolution;
  }

  /**
   * Returns instance of top bar portrait high resolution image.
   * 
   * @return topBarPortraitHighResolution
   *          Top bar portrait high resolution image.
   */
  protected String getTopBarPortraitHighResolution() {
    return topBarPortraitHighResolution;
  }

  /**
   * Returns instance of top bar landscape low resolution image.
   * 
   * @return topBarLandscapeLowResolution
   *          Top bar landscape low resolution image.
   */
  protected String getTopBarLandscapeLowResolution() {
    return topBarLandscapeLowResolution;
  }

  /**
   * Returns instance of top bar landscape high resolution image.
   * 
   * @return topBarLandscapeHighResolution
   *          Top bar landscape high resolution image.
   */
  protected String getTopBarLandscapeHighResolution() {
    return topBarLandscapeHighResolution;
  }
}
