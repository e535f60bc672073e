/*
 * Bridges a WebView page and native code. The page calls invoke with a JSON string, which is
 * parsed, filtered by page trust and handed on the UI thread to dispatchAction, which maps its
 * "type" mostly to abstract hooks that subclasses implement. Replies go back through callJsMethod,
 * which loads a javascript: URL carrying {type, response:{result, msg, data}}. Image selection is
 * the one flow done here in full: openGallery or openCamera checks runtime permission and starts a
 * system activity, then onActivityResult carries the result through an optional crop to a Base64
 * JPEG sent to the page. The imagePath field is shared by those steps, so the host must set
 * context and web view first and forward activity and permission results here.
 */
package org.velreren.basecore.widget.commonwebview;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.iqiyi.webcontainer.router.RouterAction;
import com.iqiyi.webcontainer.router.RouterListener;
import com.iqiyi.webcontainer.router.RouterRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.basecore.uri.UriUtils;
import org.velreren.basecore.utils.BitmapUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.utils.WebLogUtils;
import org.velreren.basecore.widget.ToastUtils;

/**
 * Subclasses supply the actions through the abstract hooks. The host must call setContext and
 * setWebView and forward onActivityResult and onRequestPermissionsResult, because context is cast
 * to Activity whenever a picker, camera or permission request is launched.
 */
public abstract class CommonJsBridge extends WebViewRnActions {

    /**
     * Action names matched against the "type" field of the JSON that invoke receives; the same
     * names label replies from callJsMethod, as JSBRIDGE_SELECT_IMAGE and JSBRIDGE_SHARE do in
     * this class.
     */
    public static final String JSBRIDGE_STATUS_APP = "JSBRIDGE_STATUS_APP";
    public static final String JSBRIDGE_STATUS_PLUGIN = "JSBRIDGE_STATUS_PLUGIN";
    public static final String JSBRIDGE_DOWNLOAD_APP = "JSBRIDGE_DOWNLOAD_APP";
    public static final String JSBRIDGE_DOWNLOAD_PLUGIN = "JSBRIDGE_DOWNLOAD_PLUGIN";
    public static final String JSBRIDGE_OPEN_APP = "JSBRIDGE_OPEN_APP";
    public static final String JSBRIDGE_INSTALL_APP = "JSBRIDGE_INSTALL_APP";
    public static final String JSBRIDGE_SET_TITLE = "JSBRIDGE_SET_TITLE";
    public static final String JSBRIDGE_SHARE = "JSBRIDGE_SHARE";
    public static final String JSBRIDGE_SHOW_MENU = "JSBRIDGE_SHOW_MENU";
    public static final String JSBRIDGE_HIDE_MENU = "JSBRIDGE_HIDE_MENU";
    public static final String JSBRIDGE_CHARGE = "JSBRIDGE_CHARGE";
    public static final String JSBRIDGE_LOGIN = "JSBRIDGE_LOGIN";
    public static final String JSBRIDGE_LOAD_PAGE = "JSBRIDGE_LOAD_PAGE";
    public static final String JSBRIDGE_SCAN_QRCODE = "JSBRIDGE_SCAN_QRCODE";
    public static final String JSBRIDGE_SYNC_DATA = "JSBRIDGE_SYNC_DATA";
    public static final String JSBRIDGE_INIT_PAGE = "JSBRIDGE_INIT_PAGE";
    public static final String JSBRIDGE_SYNC_USER = "JSBRIDGE_SYNC_USER";
    public static final String JSBRIDGE_CLOSE_PAGE = "JSBRIDGE_CLOSE_PAGE";
    public static final String JSBRIDGE_UPLOAD_VIDEO = "JSBRIDGE_UPLOAD_VIDEO";
    public final static String JSBRIDGE_SHARE_DATA = "JSBRIDGE_SHARE_DATA";
    public static final String JSBRIDGE_SELECT_IMAGE = "JSBRIDGE_SELECT_IMAGE";
    public static final String JSBRIDGE_SET_GOBACK = "JSBRIDGE_SET_GOBACK";
    public static final String JSBRIDGE_ROUTER = "JSBRIDGE_ROUTER";
    public static final String JSBRIDGE_OPEN_VOICE_SEARCH = "JSBRIDGE_OPEN_VOICE_SEARCH";
    public static final String JSBRIDGE_STOP_RECORD_AUDIO = "JSBRIDGE_STOP_RECORD_AUDIO";
    public static final String JSBRIDGE_INQUIRE_APK_ISEXISTS ="JSBRIDGE_INQUIRE_APK_ISEXISTS";
    public static final String JSBRIDGE_OPEN_OPPO_APPSTORE = "JSBRIDGE_OPEN_OPPO_APPSTORE";
    public static final String JSBRIDGE_INTERCEPTE_CLICK = "JSBRIDGE_INTERCEPTE_CLICK";
    public static final String JSBRIDGE_SEND_H5_AD_CLICK_PINGBACK = "JSBRIDGE_SEND_H5_AD_CLICK_PINGBACK";
    public static final String JSBRIDGE_INTERACT_WITH_HTML = "JSBRIDGE_INTERACT_WITH_HTML";
    public static final String JSBRIDGE_OPEN_GYROSCOPE = "JSBRIDGE_OPEN_GYROSCOPE";
    public static final String JSBRIDGE_STOP_GYROSCOPE = "JSBRIDGE_STOP_GYROSCOPE";
    public static final String JSBRIDGE_OPEN_PLAYER = "JSBRIDGE_OPEN_PLAYER";
    public static final String JSBRIDGE_ADD_EVENT_CALENDAR = "JSBRIDGE_ADD_EVENT_CALENDAR";
    public static final String JSBRIDGE_OPEN_CAMERA_CAPTURE_VIDEO = "JSBRIDGE_OPEN_CAMERA_CAPTURE_VIDEO";
    public static final String JSBRIDGE_GET_COORDINATES = "JSBRIDGE_GET_COORDINATES";
    public static final String JSBRIDGE_OPEN_VIVO_APPSTORE = "JSBRIDGE_OPEN_VIVO_APPSTORE";
    public static final String JSBRIDGE_GET_DEVICEID = "JSBRIDGE_GET_DEVICEID";

    /**
     * Page names for the load-page action; this class does not read them itself, so loadPage
     * implementations decide how they are matched.
     */
    public static final String JSBRIDGE_LOAD_PAGE_BINDING = "binding";
    public static final String JSBRIDGE_LOAD_PAGE_LOGIN = "login";
    public static final String JSBRIDGE_LOAD_PAGE_REGISTER = "register";
    public static final String JSBRIDGE_LOAD_PAGE_USRERINFO = "userinfo";
    public static final String JSBRIDGE_LOAD_PAGE_FEEDBACK = "feedback";
    public static final String JSBRIDGE_LOAD_PAGE_WEBVIEW = "webview";
    /**
     * Subfolder name for temporary images; createImageFilePath builds paths inside it and
     * clearCache empties it.
     */
    private static final String TEMP_FILE_PATH = "h5_temp_file_path";
    /**
     * Evaluated once at class load; it splits the gallery flow in two and limits the explicit crop
     * size to API 19 and up.
     */
    private static final boolean hasSdk19 =  Build.VERSION.SDK_INT >= 19;
    /**
     * Projection for turning a content URI into a file path; resolveFilePath reads its first
     * column.
     */
    private static final String[] dataColumns = {
            MediaStore.Images.Media.DATA
    };

    protected static final int PERMISSION_RECORD_AUDIO = 4;

    protected final String TAG = "CommonJsBridge";

    /**
     * Path of the image the current pick flow works on. openGallery and openCamera set it before
     * launching, startCrop replaces it with the crop output, and onActivityResult decodes whatever
     * it holds when a result arrives, so a second selection started before the first returns
     * overwrites it.
     */
    private String imagePath;
    protected Context context;
    protected CommonWebView commonWebView;
    /**
     * Request codes for startActivityForResult, switched on in onActivityResult; every path except
     * the pre-19 gallery ends with a CROP_PIC result, since that picker crops by itself.
     */
    public static final int CAMERA = 0;
    public static final int GALLERY = 1;
    public static final int GALLERY_HIGH = 2;
    public static final int CROP_PIC = 3;

    /**
     * Decodes twice: first only the bounds, then with an integer inSampleSize chosen so a
     * landscape width lands near 120 px or a portrait height near 200 px. Example: 1000x600 gives
     * 1000/120 = 8.33, truncated to 8; 600x1000 gives 1000/200 = 5. Square images, images within
     * the limits, and files whose bounds cannot be read keep a factor of 1.
     */
    public static Bitmap decodeSampledBitmap(Context context, String pathName) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixel
        // memory is allocated.
        BitmapFactory.decodeFile(pathName, options);
        options.inJustDecodeBounds = false;

        int inSampleSize = 1;
        // Strict comparisons send equal width and height to neither branch, so squares are decoded
        // at full size.
        if (options.outWidth > options.outHeight && options.outWidth > 120) {
            inSampleSize = (int) (options.outWidth / 120f);
        } else if (options.outWidth < options.outHeight && options.outHeight > 200) {
            inSampleSize = (int)(options.outHeight / 200f);
        }
        options.inSampleSize = inSampleSize > 0 ? inSampleSize : 1;

        return BitmapFactory.decodeFile(pathName,options);
    }

    /**
     * Resolves a document URI to a file path by calling DocumentsContract.getDocumentId through
     * reflection; any failure there, such as a URI that is not a document, leaves the id empty and
     * returns null. Only the media documents authority is looked up further, and onActivityResult
     * falls back to resolveFilePath whenever this yields nothing.
     */
    public static String getRealPathFromUri(ContentResolver contentResolver, Uri contentUri) {
        String id = "";
        try{
            Class documentClass = Class.forName("android.provider.DocumentsContract");
            Method getDocumentId = documentClass.getDeclaredMethod("getDocumentId", Uri.class);
            id = (String) getDocumentId.invoke(documentClass, contentUri);
        } catch (Exception e){
            e.printStackTrace();
        }
        if(StringUtils.isEmpty(id)){
            return null;
        }

        // An id such as "image:42" from the media documents provider is split on ':' and the second
        // piece, "42", is matched against _ID in external images only. Any other id returns null.
        if (id.contains(":") && "com.android.providers.media.documents".equals(contentUri.getAuthority())) {
            String[] split = id.split(":");
            String[] proj = {
                    MediaStore.Images.Media.DATA
            };
            String selection = MediaStore.Images.Media._ID + "=?";
            String selectionArgs[] = {
                    split[1]
            };

            Cursor cursor = null;
            try {
                // Queries the DATA column of external images whose _ID equals the numeric part; no
                // matching row falls through to the final null.
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, selection,
                        selectionArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(proj[0]);
                    return cursor.getString(columnIndex);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return null;
    }

    /**
     * Compresses at JPEG quality 100 into memory and encodes with Base64.NO_WRAP, producing one
     * line with no newline characters, which can sit inside the JSON string sent to the page. A
     * null bitmap or an IOException yields null.
     */
    public static String encodeBitmapToBase64(Bitmap bitmap) {
        String imageBase64 = null;
        ByteArrayOutputStream outputStream = null;
        if(bitmap != null) {
            try {
                outputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                imageBase64 = Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(outputStream != null) {
                    try {
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return imageBase64;
    }

    /**
     * True only when the URI's path names an existing file whose size, as reported by UriUtils, is
     * not zero; startCamera uses it to remove a leftover file before capturing.
     */
    private boolean isFileNonEmpty(Uri imageUri) {
        return new File(imageUri.getPath()).exists() && UriUtils.getFileSize(imageUri.getPath()) != 0;
    }

    /**
     * Turns a picker URI into a path. A file URI gives its path directly. A content URI is queried
     * for the DATA column and gives the first row's value, an empty string when there is no row,
     * or null when the query throws. Any other scheme returns null.
     */
    private String resolveFilePath(ContentResolver contentResolver, Uri contentUri) {
        String picPath = null;
        if(contentUri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            picPath = contentUri.getPath();
        } else if(contentUri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(contentUri, dataColumns, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    picPath = cursor.getString(0);
                } else {
                    picPath = "";
                }
            } catch (Exception e) {
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }
        }
        return picPath;
    }

    /**
     * Launches the system crop activity on uri with a 1:1 aspect, writing a JPEG to a fresh path.
     * Without an output URI it shows a toast and starts nothing; if the activity cannot be
     * started, the page gets a JSBRIDGE_SELECT_IMAGE reply with result 0.
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        if(hasSdk19) {
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
        }
        intent.putExtra("scale", true);
        // Must happen before launching: the CROP_PIC result decodes whatever imagePath holds then,
        // so it has to point at the crop output rather than the source image.
        imagePath = createImageFilePath();
        Uri outPutUri = UriUtils.getUriForPath(context, imagePath);

        if(outPutUri == null) {
            ToastUtils.showToast(context, "请插入内存卡后重试");
        } else {
            intent.putExtra("output", outPutUri);
            // Asks for the cropped image in the output file instead of as data in the returned
            // intent, since onActivityResult reads the file.
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); // no face detection
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                ((Activity)context).startActivityForResult(intent, CommonJsBridge.CROP_PIC);
            } catch (Exception e) {
                callJsMethod(JSBRIDGE_SELECT_IMAGE, 0, "start crop page error", null);
            }
            // Grants the crop activity access to the output URI; it runs after the launch attempt,
            // whether or not that attempt threw.
            UriUtils.grantUriPermissions(context, intent, outPutUri);
        }
    }

    /**
     * Starts the camera with the URI for imagePath as the output target under request code CAMERA.
     * A non-empty file already at that path is deleted first, so any later result reads only the
     * new capture. A launch failure is only printed, so the page gets no reply.
     */
    private void startCamera(String imagePath) {
        Uri imageUri = UriUtils.getUriForPath(context, imagePath);
        if(imageUri != null && isFileNonEmpty(imageUri)) {
            File file = new File(imageUri.getPath());
            file.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("output", imageUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            ((Activity)context).startActivityForResult(intent, CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UriUtils.grantUriPermissions(context, intent, imageUri);
    }

    private void startGallery(String imagePath) {
        // Below API 19 the picker is asked to crop straight into imagePath and answers with
        // GALLERY. From API 19 up it returns a content URI with GALLERY_HIGH, which is copied and
        // then cropped.
        if (!hasSdk19) {
            // The file URI for imagePath and the crop extras go straight to the picker, so its
            // result is already the 300x300 cropped file and onActivityResult decodes it without a
            // separate crop step.
            Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
            intent.putExtra("output", Uri.fromFile(new File(imagePath)));
            intent.setType("image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("scale", false);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", false); // no face detection
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                ((Activity)context).startActivityForResult(intent, GALLERY);
            } catch (Exception e) {
                callJsMethod(JSBRIDGE_SELECT_IMAGE, 0, "start system gallery page error", null);
            }
        } else {
            // No output extra here: the picker only returns the chosen image's URI in the result
            // intent, and onActivityResult resolves and copies it.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                ((Activity)context).startActivityForResult(intent, GALLERY_HIGH);
            } catch (Exception e) {
                callJsMethod(JSBRIDGE_SELECT_IMAGE, 0, "start system gallery page error", null);
            }
        }
    }

    /**
     * Reads the EXIF orientation of the captured photo and, when it is anything other than normal,
     * sets the tag to ORIENTATION_NORMAL on the ExifInterface. A missing tag is read as normal; an
     * unreadable file prints the IOException and returns.
     */
    private void fixImageOrientation(String imagePath) {
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation != ExifInterface.ORIENTATION_NORMAL) {
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point exposed to page scripts. WebView calls it off the UI thread, so after parsing
     * and filtering it posts dispatchAction to the UI thread, which needs context to be an
     * Activity. Before setContext and setWebView it only logs. Since && binds tighter than ||, the
     * check reads obj == null || (!trusted && !allowed): null or malformed JSON is dropped, and a
     * page the web view does not report as trusted may only send the three types
     * isMainThreadAction accepts.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void invoke(String json) {
        if(context == null || commonWebView == null) {
            Log2.v(TAG, "javaScript will not invoke");
            if(WebLogUtils.canLog(context)) {
                WebLogUtils.log("javaScript will not invoke", "webview_log", context,WebLogUtils.getLogStamp(),"");
            }
            return;
        }
        Log2.v(TAG,"json = ", json);
        final JSONObject obj = parseJson(json);
        // The raw JSON reaches the web log only when logging is allowed for this context and the
        // web view also has debugging on.
        if(WebLogUtils.canLog(context)) {
            if (commonWebView.isDebugEnabled()) {
                WebLogUtils.log(json, "webview_log", context,WebLogUtils.getLogStamp(),"");
            }
        }
        if(obj == null || !commonWebView.isTrustedPage() && !isMainThreadAction(obj)) {
            return;
        }

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatchAction(obj);
            }
        });
    }

    /**
     * Returns null for a null string and for malformed JSON, which invoke then ignores.
     */
    private JSONObject parseJson(String json) {
        JSONObject obj = null;
        try {
            obj = json != null ? new JSONObject(json) : null;
        } catch (JSONException e) {
            e.printStackTrace();
            Log2.v(TAG, "json error : json = ", json);
        }
        return obj;
    }

    /**
     * Serves as the allow-list for untrusted pages: true only for JSBRIDGE_SHARE,
     * JSBRIDGE_SHARE_DATA and JSBRIDGE_HIDE_MENU. A missing type reads as an empty string through
     * optString and matches none of them.
     */
    private boolean isMainThreadAction(JSONObject json) {
        return json != null && (JSBRIDGE_SHARE.equals(json.optString("type"))
                || JSBRIDGE_SHARE_DATA.equals(json.optString("type"))
                || JSBRIDGE_HIDE_MENU.equals(json.optString("type")));
    }

    /**
     * Runs on the UI thread and routes one parsed message by its "type". Most hooks receive the
     * "request" object, which is null when absent, so implementations must accept null; the
     * lowercase types instead read top-level keys. Unknown types fall out of the switch with no
     * reply. Context and web view are checked again because the setters may have changed them
     * between posting and running.
     */
    private void dispatchAction(JSONObject json) {
        if(context == null || commonWebView == null) {
            String log = "mActivity == null || mCommonWebViewNew == null javaScript will not invoke";
            Log2.d(TAG,log);
            return;
        }

        String type = json.optString("type");
        if(StringUtils.isEmpty(type)) {
            Log2.v(TAG,"type is empty");
            return;
        }
        Log2.v(TAG,"json = ", json);
        JSONObject request = json.optJSONObject("request");
        switch (type) {
            case JSBRIDGE_INIT_PAGE:
                initPage();
                break;
            case JSBRIDGE_STATUS_APP:
                checkAppStatus(request);
                break;
            case JSBRIDGE_DOWNLOAD_APP:
                downloadApp(request);
                break;
            case JSBRIDGE_OPEN_APP:
                openApp(request);
                break;
            case JSBRIDGE_INSTALL_APP:
                installApp(request);
                break;
            case JSBRIDGE_SET_TITLE:
                setTitle(json.optString("title"));
                break;
            case JSBRIDGE_SHARE:
                share(request);
                break;
            case JSBRIDGE_LOGIN:
                // Without a request, login receives null rather than an empty string.
                String returnUrl = request != null ? request.optString("returnUrl") : null;
                login(returnUrl);
                break;
            case JSBRIDGE_CHARGE:
                charge(request);
                break;
            case JSBRIDGE_LOAD_PAGE:
                loadPage(request);
                break;
            case JSBRIDGE_SCAN_QRCODE:
                scanQrCode();
                break;
            case JSBRIDGE_SHOW_MENU:
                showMenu(request);
                break;
            case JSBRIDGE_HIDE_MENU:
                hideMenu(request);
                break;
            case JSBRIDGE_CLOSE_PAGE:
                closePage(request);
                break;
            case JSBRIDGE_SYNC_DATA:
                syncData(request);
                break;
            case JSBRIDGE_SYNC_USER:
                syncUser(request);
                break;
            case JSBRIDGE_UPLOAD_VIDEO:
                uploadVideo(request);
                break;
          case JSBRIDGE_SHARE_DATA:
            shareData(request);
            break;
         case JSBRIDGE_DOWNLOAD_PLUGIN:
                downloadPlugin(request);
                break;
          case JSBRIDGE_STATUS_PLUGIN:
              checkPluginStatus(request);
              break;
        case JSBRIDGE_SELECT_IMAGE:
            // Mode 0, a missing or non-numeric mode, or a missing request opens the gallery; any
            // other number, for example 1, opens the camera.
            int mode = request != null ? request.optInt("mode") : 0;
            if (mode == 0) {
                openGallery();
            } else {
                openCamera();
            }
            break;
        case JSBRIDGE_SET_GOBACK:
            // optInt reads a missing or non-numeric mode as 0, which clears the go-back flag; any
            // other number sets it.
            if (request != null && commonWebView != null) {
                int value = request.optInt("mode");
                commonWebView.setGoBackPending(value == 0 ? false : true);
            }
            break;
        case JSBRIDGE_ROUTER:
            if (request != null) {
                String url = request.optString("url");
                // Both RouterAction arguments are anonymous classes with no overrides.
                openRouter(context, url, new RouterRequest(new RouterAction() {
                }, new RouterAction() {
                }));
            }
            break;
        case JSBRIDGE_OPEN_VOICE_SEARCH:
            // Voice search needs an Activity; with any other kind of context the request is
            // dropped silently.
            if(commonWebView != null && context instanceof Activity){
                startVoiceSearch(commonWebView.getWebView(), (Activity)context);
            }
            break;
        case  JSBRIDGE_STOP_RECORD_AUDIO:
            stopRecordAudio();
            break;
        case JSBRIDGE_INQUIRE_APK_ISEXISTS:
            checkApkExists(request);
            break;
        case JSBRIDGE_OPEN_OPPO_APPSTORE:
            openOppoAppStore(request);
            break;
        case JSBRIDGE_SEND_H5_AD_CLICK_PINGBACK:
            sendAdClickPingback();
            break;
        case JSBRIDGE_INTERACT_WITH_HTML:
            interactWithHtml();
            break;
        case JSBRIDGE_OPEN_GYROSCOPE:
            openGyroscope(request);
            break;
        case JSBRIDGE_STOP_GYROSCOPE:
            stopGyroscope();
            break;
        case JSBRIDGE_OPEN_PLAYER:
            openPlayer(request);
            break;
        case JSBRIDGE_ADD_EVENT_CALENDAR:
            addCalendarEvent(request);
            break;
        case JSBRIDGE_OPEN_CAMERA_CAPTURE_VIDEO:
            openVideoCapture(request);
            break;
        case JSBRIDGE_GET_COORDINATES:
            getCoordinates();
            break;
        case JSBRIDGE_OPEN_VIVO_APPSTORE:
            openVivoAppStore(request);
            break;
        case JSBRIDGE_GET_DEVICEID:
            getDeviceId();
            break;
        // These types take arguments from the top level of the message instead of from request; a
        // missing key gives "" from optString, 0 from optInt and null from optJSONObject.
        case "handle_card_click":
            handleCardClick(json.optJSONObject("card"), json.optJSONObject("data"));
            break;
        case "http_request":
            requestHttp(json.optString("baseUrl"));
            break;
        case "build_url":
            buildUrl(json.optString("baseUrl"));
            break;
        case "mark_icon_url":
            markIconUrl(json.optString("markId"));
            break;
        case "show_page_pingback":
            sendPagePingback();
            break;
        case "show_section_pingback":
            sendSectionPingback(json.optInt("index"));
            break;
        case "close":
            close();
            break;
        case "dismiss_loading":
            dismissLoading();
            break;
        }
    }

    /**
     * Receives the top-level "index" of a show_section_pingback message, or 0 when it is missing.
     */
    protected abstract void sendSectionPingback(int index);

    /**
     * On API 23 and up, checks storage read permission; if it is missing, asks with
     * REQUEST_READ_EXTERNAL_STORAGE and stops, and onRequestPermissionsResult calls this method
     * again once granted. Otherwise, and below API 23, it sets imagePath to a new temp path and
     * starts the picker. A null context does nothing, and a context that is not an Activity cannot
     * ask, so nothing happens then either.
     */
    protected void openGallery() {
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = null;
                // check read sd card permission
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager
                        .PERMISSION_GRANTED) {
                    if (permissions == null) {
                        permissions = new String[1];
                    }
                    permissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
                }
                if (permissions != null) {
                    if (context instanceof Activity) {
                        ActivityCompat.requestPermissions((Activity)context, permissions,
                                UploadWebChromeClient.REQUEST_READ_EXTERNAL_STORAGE);
                    }
                } else {
                    imagePath = createImageFilePath();
                    startGallery(imagePath);
                }
            } else {
                imagePath = createImageFilePath();
                startGallery(imagePath);
            }
        }
    }

    /**
     * Continues the image flow for the request code that returned; any result other than
     * RESULT_OK, such as a cancel, ends the flow with no reply to the page, and unknown codes are
     * ignored. imageUri is computed from imagePath before the switch, so in the CAMERA case it
     * still names the photo even though startCrop then points imagePath at the crop target.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return;
        Uri imageUri = UriUtils.getUriForPath(context, imagePath);
        switch (requestCode) {
            // Camera photo: handle orientation, then crop it; the cropped image comes back later
            // as CROP_PIC.
            case CAMERA:
                fixImageOrientation(imagePath);
                startCrop(imageUri);
                break;
            case GALLERY:
                if (imageUri != null) {
                    // Decoding and encoding run on AsyncTask's serial executor, off the UI thread
                    // and one task at a time in submission order. Any Throwable is swallowed, so a
                    // failure sends the page nothing.
                    AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if(context != null) {
                                    Bitmap bitmap = decodeSampledBitmap(context, imagePath);
                                    if (bitmap != null) {
                                        // The sampled bitmap is scaled again by BitmapUtils before
                                        // encoding; the reply is result 1, an empty msg and data
                                        // {"image": base64 string}.
                                        String imageBase64 = encodeBitmapToBase64(BitmapUtils.scaleBitmap(bitmap));
                                        JSONObject res = new JSONObject();
                                        res.put("image", imageBase64);
                                        callJsMethod(JSBRIDGE_SELECT_IMAGE,1,"",res);
                                        // Recycled only after the Base64 string is built, which no
                                        // longer needs the pixels.
                                        bitmap.recycle();
                                    }
                                }
                            }catch(Throwable e) {
                            }
                        }
                    });
                }
                break;
            case GALLERY_HIGH:
                // The returned URI is turned into a path, first through the documents lookup and
                // then through the content query; the file found is copied into the temp folder
                // and the copy's URI is what startCrop receives.
                if (data != null) {
                    String picPath = getRealPathFromUri(context.getContentResolver(), data.getData());
                    if (StringUtils.isEmpty(picPath)) {
                        picPath = resolveFilePath(context.getContentResolver(), data.getData());
                    }
                    if (!StringUtils.isEmpty(picPath)) {
                        File file = new File(picPath);
                        if (file.exists()) {
                            FileInputStream fis = null;
                            try {
                                fis = new FileInputStream(file);
                                // The _copy suffix keeps the copy apart from the crop output,
                                // which startCrop also names through createImageFilePath and which
                                // would otherwise get the same name within the same second.
                                String copyPath = createImageFilePath().replace(".jpg", "_copy.jpg");
                                this.copyStreamToFile(copyPath, fis);
                                Uri uri = UriUtils.getUriForPath(context, copyPath);
                                startCrop(uri);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                if (fis != null) {
                                    try {
                                        fis.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }
                    }
                }
                break;
            // Crop output: imagePath now holds the path startCrop created, and it is decoded and
            // sent exactly as in the GALLERY case.
            case CROP_PIC:
                if (imageUri != null) {
                    AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (context != null) {
                                    Bitmap bitmap = decodeSampledBitmap(context, imagePath);
                                    if (bitmap != null) {
                                        String imageBase64 = encodeBitmapToBase64(BitmapUtils.scaleBitmap(bitmap));
                                        JSONObject res = new JSONObject();
                                        res.put("image", imageBase64);
                                        callJsMethod(JSBRIDGE_SELECT_IMAGE, 1, "", res);
                                        bitmap.recycle();
                                    }
                                }
                            } catch (Exception e){
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Maps a host share status to the page's result code: 1 becomes 1, 3 becomes 2, and anything
     * else, for example 2, becomes 0. The channel id is returned as data.type with errorMsg as
     * msg; org.json drops a null value, so a null channel id leaves data empty.
     */
    public void notifyShareStatus(int status, String channelId, String errorMsg) {
        int result;
        if(status == 1) {
            result = 1;
        } else if(status == 3) {
            result = 2;
        } else {
            result = 0;
        }
        JSONObject res = new JSONObject();
        try {
            res.put("type",channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJsMethod(JSBRIDGE_SHARE, result, errorMsg, res);
    }

    /**
     * Completes the permission step of openCamera and openGallery: on grant it calls the same
     * method again, which now passes the check and launches. Only the first grant is read,
     * matching the single permission asked for. On denial, a toast pointing to settings appears
     * only when the system would not show a rationale, as after the user chose not to be asked
     * again. An empty result array, as when the request is interrupted, returns early.
     */
    @SuppressWarnings("unused")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults == null || grantResults.length <= 0) {
            return;
        }
        switch (requestCode){
            case UploadWebChromeClient.REQUEST_CAMERA:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    if(!ActivityCompat.shouldShowRequestPermissionRationale((Activity)context,Manifest.permission.CAMERA)){
                        ToastUtils.showToast(context,"因相机权限未开启，该功能尚无法使用，去设置中开启。");
                    }
                }
                break;
            case UploadWebChromeClient.REQUEST_READ_EXTERNAL_STORAGE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    if(!ActivityCompat.shouldShowRequestPermissionRationale((Activity)context,Manifest.permission.READ_EXTERNAL_STORAGE)){
                        ToastUtils.showToast(context,"因查看存储空间权限未开启，无法扫描您的存储空间来获取信息，去设置中开启。");
                    }
                }
                break;
        }
    }

    /**
     * Must be an Activity for launches, permission requests and the UI-thread post in invoke;
     * until it is set, invoke does nothing.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Receives the "url" field of a JSBRIDGE_ROUTER request and the listener built in
     * dispatchAction.
     */
    public abstract void openRouter(Context context, String url, RouterListener routerListener);
    public abstract void startVoiceSearch(WebView webView, Activity activity);


    protected abstract void openApp(JSONObject json);

    protected abstract void checkAppStatus(JSONObject json);

    protected abstract void downloadApp(JSONObject json);

    protected abstract void checkPluginStatus(JSONObject json);

    protected abstract void installApp(JSONObject request);
    protected abstract void downloadPlugin(JSONObject request);

    protected abstract void setTitle(String title);

    protected abstract void share(JSONObject request);

    protected abstract void shareData(JSONObject request);

    protected abstract void login(String returnUrl);

    protected abstract void charge(JSONObject request);

    protected abstract void loadPage(JSONObject request);

    protected abstract void scanQrCode();

    protected abstract void showMenu(JSONObject request);

    protected abstract void hideMenu(JSONObject request);

    protected abstract void closePage(JSONObject request);

    protected abstract void syncData(JSONObject request);

    protected abstract void initPage();

    protected abstract void syncUser(JSONObject request);

    protected abstract void uploadVideo(JSONObject request);

    public abstract void stopRecordAudio();

    public abstract void checkApkExists(JSONObject request);

    public abstract void openOppoAppStore(JSONObject request);

    public abstract void openVivoAppStore(JSONObject request);

    public abstract void sendAdClickPingback();

    public abstract void interactWithHtml();

    public abstract void openGyroscope(JSONObject request);

    public abstract void stopGyroscope();

    public abstract void openPlayer(JSONObject request);

    public abstract void addCalendarEvent(JSONObject request);

    public abstract void openVideoCapture(JSONObject request);

    public abstract void getCoordinates();

    public abstract void getDeviceId();

    public abstract String getUserId(Context context);
    public abstract String getLoginCookie();

    /**
     * Replies to the page by loading a javascript: URL that passes {"type": type, "response":
     * {"result", "msg", "data"}} as a quoted string to the page's invoke function. org.json drops
     * keys whose value is null, so a null msg or data is left out rather than sent as null.
     * Nothing is sent before setWebView, and a JSON error logs and drops the reply.
     */
    public void callJsMethod(String type, int result, String msg, JSONObject data) {
        if(commonWebView == null) {
            return;
        }
        JSONObject json = new JSONObject();
        JSONObject response = new JSONObject();
        try {
            response.put("result", result);
            response.put("msg", msg);
            response.put("data", data);
            json.put("type", type);
            json.put("response", response);
        } catch (JSONException e) {
            e.printStackTrace();
            Log2.v(TAG, "callJsMethod error");
            return;
        }

        // escape backslashes and single quotes so the payload stays inside the JS string literal
        String payload = json.toString().replace("\\", "\\\\").replace("'", "\\'");
        // Example: a msg of it's goes out as it\'s, and each backslash in the JSON text is
        // doubled, so the single-quoted argument parses back to the same JSON text.
        String js = "javascript:window.iqiyi.invoke('" + payload + "')";
        Log2.v(TAG,"callJsMethod : js = ", js);
        commonWebView.loadUrlDelayed(js);
    }

    /**
     * Builds a path named IMG_ plus the date and time in yyyyMMdd_HHmmss form plus .jpg; the
     * quotes in the pattern make IMG literal text. The folder is the temp subfolder of the app's
     * pictures storage when external storage is mounted, otherwise of the cache dir; if that
     * folder cannot be created, the cache dir itself is used. Only the path is returned, no file
     * is created, and two calls within the same second return the same path.
     */
    protected String createImageFilePath() {
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String picPath = dateFormat.format(date) + ".jpg";
        File storageDir = null;
        if (isExternalStorageMounted()) {
            storageDir = new File(StorageUtils.getStorageDir(context, Environment.DIRECTORY_PICTURES), TEMP_FILE_PATH);
        } else {
            storageDir = new File(context.getCacheDir(), TEMP_FILE_PATH);
        }
        if (!storageDir.exists()) {
            if (!storageDir.mkdirs()) {
                storageDir = context.getCacheDir();
            }
        }
        File file = new File(storageDir, picPath);
        return file.getPath();
    }

    private boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Copies fis into a new or truncated file at imagePath in 1 KB chunks, then closes both
     * streams, including the caller's fis. The imagePath parameter hides the field, which is left
     * unchanged. IOExceptions are printed and not rethrown.
     */
    public void copyStreamToFile(String imagePath, FileInputStream fis ) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(imagePath));
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Deletes the files in the temp folder that createImageFilePath uses, chosen by the same
     * mounted-storage test. It runs on the serial executor, so it comes after image tasks already
     * queued. Only direct children are deleted; a non-empty subfolder is not removed by
     * File.delete, and any exception is swallowed.
     */
    public void clearCache() {
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    File imageFile;
                    if (isExternalStorageMounted()) {
                        imageFile = new File(StorageUtils.getStorageDir(context, Environment.DIRECTORY_PICTURES), TEMP_FILE_PATH);
                    } else {
                        imageFile = new File(context.getCacheDir(), TEMP_FILE_PATH);
                    }
                    File[] files = imageFile.listFiles();
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Until this is set, invoke and callJsMethod do nothing.
     */
    public void setWebView(CommonWebView commonWebView) {
        this.commonWebView =commonWebView;
    }

    /**
     * Hooks for the lowercase message types; each receives fields from the top level of the
     * message rather than from the request object.
     */
    protected abstract void handleCardClick(JSONObject card, JSONObject data);

    protected abstract void requestHttp(String baseUrl);

    protected abstract void buildUrl(String baseUrl);

    protected abstract void markIconUrl(String markId);

    protected abstract void sendPagePingback();

    protected abstract void close();

    protected abstract void dismissLoading();

    /**
     * Same permission pattern as openGallery, for CAMERA with REQUEST_CAMERA: a missing grant asks
     * and stops, and onRequestPermissionsResult calls back here once granted. On API 23 and up,
     * context must be a non-null Activity, since it is checked and cast before asking.
     */
    protected void openCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = null;
            // check camera permission
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager
                    .PERMISSION_GRANTED) {
                if (permissions == null) {
                    permissions = new String[1];
                }
                permissions[0] = Manifest.permission.CAMERA;
            }
            if (permissions != null) {
                ActivityCompat.requestPermissions((Activity)context, permissions,
                        UploadWebChromeClient.REQUEST_CAMERA);
            } else {
                imagePath = createImageFilePath();
                startCamera(imagePath);
            }
        } else {
            imagePath = createImageFilePath();
            startCamera(imagePath);
        }
    }

}
