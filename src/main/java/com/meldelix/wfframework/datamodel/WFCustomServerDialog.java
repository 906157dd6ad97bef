package com.meldelix.wfframework.datamodel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.meldelix.core.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * A message the server attaches to the user (its "custom_dialog" JSON, stored on the user as
 * text). It shows as a cell in the game list and opens as a dialog with up to three buttons.
 *
 * The JSON: "type" ("xpromo_offer", "xpromo_reward" or any other identifier), "title", "message",
 * "cell_header_text", "cell_detail_text", "image_url", "meta_data" {"xpromo_id", "app_url" (the
 * promoted app's package), "install_url"} and "buttons" {"top", "middle", "bottom"}, each button
 * {"text", "url", "type" (a ButtonType name in lower case), "remove_from_bar"}.
 */
public class WFCustomServerDialog
{
  private static final String LOG_TAG = WFCustomServerDialog.class.getSimpleName();

  public enum MessageType
  {
    XPROMO_REWARD,
    XPROMO_OFFER
  }

  /**
   * Told on the main thread when the dialog's image has been downloaded.
   */
  public interface OnCustomDialogImageDownloadListener
  {
    void onBitmapRetrieved(Bitmap bitmap);
  }

  /**
   * What the cross-promotion dialogs need to know of the promoted app.
   */
  public static class WFCustomServerDialogMetaData
  {
    private final String mXpromoId;
    private final String mAppURL;
    private final String mInstallURL;

    WFCustomServerDialogMetaData(JSONObject json)
    {
      mXpromoId = optString(json, "xpromo_id");
      mAppURL = optString(json, "app_url");
      mInstallURL = optString(json, "install_url");
    }

    public String getXpromoId()
    {
      return mXpromoId;
    }

    /**
     * The package name of the promoted app, used to launch it when installed.
     */
    public String getAppURL()
    {
      return mAppURL;
    }

    public String getInstallURL()
    {
      return mInstallURL;
    }
  }

  public static class WFCustomServerDialogButton
  {
    public enum ButtonType
    {
      COLLECT_REWARD,
      PLAY_OR_INSTALL_URL,
      OPEN_FB_FRIENDS,
      OPEN_URL,
      BROWSER_VIEW,
      SILENT_URL
    }

    private final String mText;
    private final String mURL;
    private final ButtonType mType;
    private final boolean mRemoveFromBar;

    WFCustomServerDialogButton(JSONObject json)
    {
      mText = optString(json, "text");
      mURL = optString(json, "url");
      mType = parseEnum(ButtonType.class, optString(json, "type"));
      mRemoveFromBar = json.optBoolean("remove_from_bar", false);
    }

    public String getText()
    {
      return mText;
    }

    public String getURL()
    {
      return mURL;
    }

    /**
     * null for a type this client does not know.
     */
    public ButtonType getType()
    {
      return mType;
    }

    /**
     * True when pressing the button ends the dialog's cell in the game list.
     */
    public boolean shouldRemoveFromBar()
    {
      return mRemoveFromBar;
    }
  }

  private final String mTypeIdentifier;
  private final MessageType mType;
  private final String mTitle;
  private final String mMessage;
  private final String mCellHeaderText;
  private final String mCellDetailText;
  private final String mImageURL;
  private final WFCustomServerDialogMetaData mMetaData;
  private final WFCustomServerDialogButton mTopButton;
  private final WFCustomServerDialogButton mMiddleButton;
  private final WFCustomServerDialogButton mBottomButton;

  private volatile Bitmap mImage;
  private boolean mImageRequested;
  private volatile boolean mImageFailed;

  private WFCustomServerDialog(JSONObject json)
  {
    mTypeIdentifier = optString(json, "type");
    mType = parseEnum(MessageType.class, mTypeIdentifier);
    mTitle = optString(json, "title");
    mMessage = optString(json, "message");
    mCellHeaderText = optString(json, "cell_header_text");
    mCellDetailText = optString(json, "cell_detail_text");
    mImageURL = optString(json, "image_url");
    JSONObject metaData = json.optJSONObject("meta_data");
    mMetaData = metaData == null ? null : new WFCustomServerDialogMetaData(metaData);
    JSONObject buttons = json.optJSONObject("buttons");
    mTopButton = button(buttons, "top");
    mMiddleButton = button(buttons, "middle");
    mBottomButton = button(buttons, "bottom");
  }

  /**
   * Reads the dialog from its JSON text. Text that is not a JSON object throws
   * IllegalArgumentException.
   */
  public static WFCustomServerDialog buildFromJson(String json)
  {
    try {
      return new WFCustomServerDialog(new JSONObject(json));
    } catch (JSONException e) {
      throw new IllegalArgumentException("Could not parse custom server dialog", e);
    }
  }

  /**
   * null for a type other than the cross-promotion ones; getTypeIndentifier still names it.
   */
  public MessageType getType()
  {
    return mType;
  }

  public String getTypeIndentifier()
  {
    return mTypeIdentifier;
  }

  public String getTitle()
  {
    return mTitle;
  }

  public String getMessage()
  {
    return mMessage;
  }

  public String getCellHeaderText()
  {
    return mCellHeaderText;
  }

  public String getCellDetailText()
  {
    return mCellDetailText;
  }

  public WFCustomServerDialogMetaData getMetaData()
  {
    return mMetaData;
  }

  public WFCustomServerDialogButton getTopButton()
  {
    return mTopButton;
  }

  public WFCustomServerDialogButton getMiddleButton()
  {
    return mMiddleButton;
  }

  public WFCustomServerDialogButton getBottomButton()
  {
    return mBottomButton;
  }

  /**
   * The downloaded image, or null until fetchImageFromServer has brought it.
   */
  public Bitmap getImage()
  {
    return mImage;
  }

  /**
   * Starts downloading the image in the background and tells the listener on the main thread
   * when it is there. Returns false when the dialog has no image or the download already failed;
   * a download already under way is not started again.
   */
  public synchronized boolean fetchImageFromServer(final OnCustomDialogImageDownloadListener listener)
  {
    if (mImageURL == null || mImageURL.length() == 0) {
      return false;
    }
    if (mImageRequested) {
      return mImage == null && !mImageFailed;
    }
    mImageRequested = true;
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        final Bitmap bitmap = download(mImageURL);
        mImageFailed = bitmap == null;
        if (bitmap != null) {
          mImage = bitmap;
          if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
              @Override
              public void run()
              {
                listener.onBitmapRetrieved(bitmap);
              }
            });
          }
        }
      }
    }, "CustomDialogImage").start();
    return true;
  }

  private static Bitmap download(String url)
  {
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(15000);
      InputStream in = connection.getInputStream();
      try {
        return BitmapFactory.decodeStream(in);
      } finally {
        in.close();
      }
    } catch (Exception e) {
      Log.w(LOG_TAG, "Could not download custom dialog image " + url, e);
      return null;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  private static WFCustomServerDialogButton button(JSONObject buttons, String name)
  {
    JSONObject json = buttons == null ? null : buttons.optJSONObject(name);
    return json == null ? null : new WFCustomServerDialogButton(json);
  }

  private static String optString(JSONObject json, String name)
  {
    return json.isNull(name) ? null : json.optString(name, null);
  }

  private static <E extends Enum<E>> E parseEnum(Class<E> type, String name)
  {
    if (name == null) {
      return null;
    }
    try {
      return Enum.valueOf(type, name.toUpperCase(Locale.US));
    } catch (IllegalArgumentException e) {
      return null;
    }
  }
}
