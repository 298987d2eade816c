/*
 * Shows the edited picture whose path comes in the launching intent, and lets the user share it to
 * a chosen app, save a copy into the device's picture gallery, or leave the screen. Button taps in
 * onClick lead to ShareImage, copyFile or onBackPressed. The flags saved, exit, homePressed and
 * shared decide whether leaving asks for confirmation, sends a destroy broadcast, or waits for an
 * interstitial ad to close. A share returns through onActivityResult, which may show a back
 * interstitial and set shared, so that closing that ad keeps the screen open. A banner ad is
 * created in onCreate, placed by bannerLoaded, and paused, resumed and destroyed along with the
 * activity.
 */
package com.template.photoeditortsua;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdView;
import com.template.photoeditortsua.dialogs.DialogExit;
import com.template.photoeditortsua.helper.StaticValues;
import com.template.photoeditortsua.helper.ThaliaAdManager;
import com.template.photoeditortsua.interfaces.DialogExitClickInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ShareActivity extends Activity implements View.OnClickListener,
        DialogExitClickInterface, ThaliaAdManager.OnInterstitialClosed, ThaliaAdManager.BannerListenerInterface {
    /**
     * exit becomes true when leaving is confirmed, by the back icon or the dialog's OK, so
     * onBackPressed skips the dialog. homePressed marks that leaving started from the home icon,
     * so a destroy broadcast is sent first.
     */
    private boolean exit = false, homePressed = false;
    /**
     * Set only by copyFile after a successful copy. Once true, leaving needs no confirmation and
     * further save taps only show a toast.
     */
    private boolean saved = false ;
    private String filePath ;
    /**
     * Lets onActivityResult tell a return from the share chooser apart from any other result.
     */
    private static final int SHARE_REQUEST_CODE = 963852;
    private RelativeLayout BannerHolder;
    private AdView Banner ;
    /**
     * True only while an interstitial shown after a share is open. interstitialClosed reads it and
     * clears it.
     */
    boolean shared = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Read once here; the same path feeds the preview, every share and the save.
        filePath = getIntent().getStringExtra(StaticValues.SHARE_IMAGE_PATH);
        ImageView image = findViewById(R.id.imgPreview);
        image.setImageBitmap(BitmapFactory.decodeFile(filePath));

        findViewById(R.id.imgShareFacebook).setOnClickListener(this);
        findViewById(R.id.imgShareInstagram).setOnClickListener(this);
        findViewById(R.id.imgShareTwitter).setOnClickListener(this);
        findViewById(R.id.imgShareViber).setOnClickListener(this);
        findViewById(R.id.imgShareWhatsApp).setOnClickListener(this);
        findViewById(R.id.imgShareFacebookMessenger).setOnClickListener(this);
        findViewById(R.id.imgShare).setOnClickListener(this);
        findViewById(R.id.imgSave).setOnClickListener(this);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgHome).setOnClickListener(this);

        BannerHolder = findViewById(R.id.BannerHolder);
        // This activity is the banner's listener. The view is only put on screen in bannerLoaded,
        // and Banner may be null, which the lifecycle methods check.
        Banner = ThaliaAdManager.getInstance().createBanner(this, this);

    }

    @Override
    public void onBackPressed() {
        // Three cases: already saved, leave at once; unsaved and unconfirmed, ask first; unsaved
        // but confirmed, leave.
        if (saved){
            if (homePressed) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(StaticValues.SEND_DESTROY_BROADCAST));
            }
            // When no interstitial is shown, the screen finishes here. Otherwise
            // interstitialClosed finishes it once the ad closes.
            if (!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back),this)){
                finish();
            }
        }else if (!exit){
            // The dialog reports to onDialogExitClick, whose OK sets exit and calls back in here,
            // reaching the last branch.
            new DialogExit(getString(R.string.exit_without_saving) , this , this).show();
        }else {
            if (homePressed) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(StaticValues.SEND_DESTROY_BROADCAST));
            }
            if (!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back),this)){
                // No ad is shown on this path, so any leftover share flag is cleared before
                // finishing.
                shared = false ;
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each app button follows the same pattern: check the connection, check that the target
        // package is installed, then share aimed at that package, or show a toast naming what is
        // missing.
        switch (v.getId()) {
            case R.id.imgShareFacebook:
                if (isOnline()){
                    if (appInstalledOrNot("com.facebook.katana")) {
                        ShareImage("com.facebook.katana", filePath);
                    } else {
                        Toast.makeText(this,getString(R.string.facebook_is_not_installed),Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this,getString(R.string.text_toast_no_internet),Toast.LENGTH_SHORT).show();
                }
                break ;
            case R.id.imgShareFacebookMessenger:
                if (isOnline()){
                    if (appInstalledOrNot("com.facebook.orca")) {
                        ShareImage("com.facebook.orca", filePath);
                    } else if (appInstalledOrNot("com.facebook.mlite")) {
                        ShareImage("com.facebook.mlite", filePath);
                    } else {
                        Toast.makeText(this,getString(R.string.fb_messenger_is_not_installed),Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this,getString(R.string.text_toast_no_internet),Toast.LENGTH_SHORT).show();
                }
                break ;
            case R.id.imgShareInstagram:
                if (isOnline()){
                    if (appInstalledOrNot("com.instagram.android")) {
                        ShareImage("com.instagram.android", filePath);
                    } else {
                        Toast.makeText(this,getString(R.string.instagram_is_not_installed),Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this,getString(R.string.text_toast_no_internet),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgShareTwitter:
                if (isOnline()){
                    if (appInstalledOrNot("com.twitter.android")) {
                        ShareImage("com.twitter.android", filePath);
                    } else {
                        Toast.makeText(this,getString(R.string.twitter_is_not_installed),Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this,getString(R.string.text_toast_no_internet),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgShareViber:
                if (isOnline()){
                    if (appInstalledOrNot("com.viber.voip")) {
                        ShareImage("com.viber.voip", filePath);
                    } else {
                        Toast.makeText(this,getString(R.string.viber_is_not_installed),Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this,getString(R.string.text_toast_no_internet),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgShareWhatsApp:
                if (isOnline()){
                    if (appInstalledOrNot("com.whatsapp")) {
                        ShareImage("com.whatsapp", filePath);
                    } else {
                        Toast.makeText(this,getString(R.string.whatsapp_is_not_installed),Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this,getString(R.string.text_toast_no_internet),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgShare:
                if (isOnline()){
                    // An empty package name leaves the intent unbound, so the chooser lists every
                    // app that takes ACTION_SEND for this type.
                    ShareImage("", filePath);
                } else {
                    Toast.makeText(this,getString(R.string.text_toast_no_internet),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgSave:
                // copyFile sets saved only when the picture reached the gallery, so a missing
                // source or a failed copy can be saved again.
                if (!saved) {
                    copyFile(filePath);
                }else{
                    Toast.makeText(this,getString(R.string.picture_is_already_saved),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgBack:
                // The back icon counts as confirmation: exit is set so an unsaved picture leaves
                // without the dialog, and homePressed is cleared so no broadcast goes out.
                homePressed = false ;
                exit = true ;
                onBackPressed();
                break ;
            case R.id.imgHome:
                // exit is left as it was, so an unsaved picture still goes through the dialog. The
                // flag is remembered for the broadcast sent when the screen finally leaves.
                homePressed = true ;
                onBackPressed();
        }
    }

    private void copyFile(String source){
        File sourceFile = new File(source);
        // A missing source returns quietly, with no toast, and saved stays false.
        if(!sourceFile.exists()) {
            return;
        }
        try {
            // From Android 10 the copy goes through the MediaStore. Earlier versions write
            // straight into the shared Pictures folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, createFileName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/" + getString(R.string.app_name) + "/");
                // IS_PENDING 1 keeps the new entry hidden from other apps until the bytes are
                // written.
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);

                Uri collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                Uri destFileUri = getContentResolver().insert(collection , values);
                if (destFileUri != null) {
                    // The source is read through this app's FileProvider, with authority package
                    // name plus ".provider". A path outside the provider's configured roots
                    // throws, which ends in the outer error toast.
                    Uri sourceUri = FileProvider.getUriForFile(this , getPackageName() + ".provider", sourceFile);
                    try (InputStream is = getContentResolver().openInputStream(sourceUri);
                         OutputStream os = getContentResolver().openOutputStream(destFileUri)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        // read returns -1 at end of stream, and 0 cannot occur for a non-empty
                        // buffer, so the loop stops at the end.
                        while ((len = is.read(buffer)) > 0) {
                            os.write(buffer, 0, len);
                        }
                    } catch (Exception e) {
                        // A failed copy leaves no hidden, half-written entry behind.
                        getContentResolver().delete(destFileUri, null, null);
                        // Rethrowing sends the failure to the outer catch, which shows the error
                        // toast and leaves saved false.
                        throw e;
                    }

                    // writing is done, make the image visible to other apps
                    values.clear();
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    getContentResolver().update(destFileUri, values, null, null);

                    // Asks the media scanner to index the new image so gallery apps list it.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(destFileUri);
                    sendBroadcast(mediaScanIntent);
                    Toast.makeText(this,getString(R.string.image_saved),Toast.LENGTH_SHORT).show();
                    saved = true ;
                } else {
                    // The media store gave no entry, so nothing was written.
                    Toast.makeText(this,getString(R.string.error_while_saving),Toast.LENGTH_SHORT).show();
                }
            }else{
                // No colons, which external storage file systems refuse: a file named from it
                // looks like "IMG_2020-01-02 03-04-05.png".
                String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault()).format(Calendar.getInstance().getTime());
                // Builds <external storage root>/Pictures/<app name>; the same name is used for
                // the folder on newer versions.
                String imgPath = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_PICTURES + "/" + getResources().getString(R.string.app_name) ;
                File folder = new File(imgPath);
                // The result of mkdir is ignored. If the folder is still missing, opening the
                // output stream throws and the outer catch reports it.
                folder.mkdir();
                File destinationFile = new File(folder, "IMG_" + timeStamp + ".png");

                // Both channels are closed however the copy ends.
                try (FileChannel inChannel = new FileInputStream(sourceFile).getChannel();
                     FileChannel outChannel = new FileOutputStream(destinationFile).getChannel()) {
                    if (inChannel != null) {
                        // Copies the whole source, from position 0 up to its current size, in a
                        // single call.
                        outChannel.transferFrom(inChannel, 0, inChannel.size());
                    }
                }

                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.fromFile(destinationFile));
                sendBroadcast(mediaScanIntent);
                Toast.makeText(this,getString(R.string.image_saved),Toast.LENGTH_SHORT).show();
                saved = true ;
            }
        } catch (Exception e) {
            // Any failure leaves saved false, so tapping save again retries.
            e.printStackTrace();
            Toast.makeText(this,getString(R.string.error_while_saving),Toast.LENGTH_SHORT).show();
        }
    }
    @SuppressLint("SimpleDateFormat")
    private String createFileName(){
        // Uses the default locale and puts no separator after the app name, giving something like
        // "<app name>20200102_030405.png".
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return getString(R.string.app_name) + timeStamp + ".png";
    }

    /**
     * Sends the image with ACTION_SEND to the given package, or to any app when app is empty.
     */
    private void ShareImage(String app, String path){
         File file = new File(path);
         Intent share = new Intent();
         if (!app.equals("")) {
             share.setPackage(app);
         }
         share.setAction(Intent.ACTION_SEND);
         // The type comes from the file's extension, so "edit.png" gives "image/png".
         share.setType(getMimeType(file.getPath()));
         // From Android 7 a plain file URI passed to another app is refused, so a content URI from
         // the FileProvider is sent instead.
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
             share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".provider", file));
         } else {
             share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
         }

         // The chooser returns to onActivityResult with SHARE_REQUEST_CODE whatever the chosen app
         // does, even after a cancel.
         startActivityForResult(Intent.createChooser(share, "Share"), SHARE_REQUEST_CODE);
    }

    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            // The lookup throws NameNotFoundException when the package is absent, and that is what
            // answers the question.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }

    public String getMimeType(String path) {
        // The helper returns an empty string, never null, when there is no dot. MimeTypeMap then
        // finds no match, so the result can be null.
        String extension = getFileExtensionFromUrl(path);
        String mimeType = null;
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }

    public String getFileExtensionFromUrl(String url) {
        // Takes the last dot anywhere in the string, so "/a.b/file" gives "b/file" and "x.PNG"
        // gives "png".
        int extensionPos = url.lastIndexOf('.');
        if (extensionPos >= 0) {
            return url.substring(extensionPos + 1).toLowerCase();
        }
        return "";
    }

    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connMgr != null){
            NetworkInfo netinfo = connMgr.getActiveNetworkInfo();
            // A network that is still connecting also counts as online.
            return netinfo!=null && netinfo.isConnectedOrConnecting();
        }
        return false;
    }

    @Override
    public void onDialogExitClick(int buttonId) {
        switch (buttonId){
            // OK marks leaving as confirmed and re-enters onBackPressed, which now takes its
            // leaving branch.
            case R.id.btnExitOK:
                exit = true ;
                onBackPressed();
                break ;
            case R.id.btnExitCancel:
                // Cancel keeps exit false, so the next back press asks again.
                exit = false ;
                break;
        }
    }

    @Override
    public void interstitialClosed(int adUnit) {
        // Only the back unit is handled; closing any other unit does nothing here.
        if (adUnit == getResources().getInteger(R.integer.Back)){
            Log.e("ThaliaAdManager","Interstitial: Back");
            // After a share, the interstitial is shown from onActivityResult and shared is true,
            // so closing that ad keeps the user on this screen instead of finishing; the flag is
            // spent then, so the next close of a back ad finishes.
            if (!shared) {
                finish();
            }
            shared = false ;
        }
    }

    @Override
    protected void onPause() {
        // The banner is paused before the activity pauses and resumed only after it has resumed.
        if (Banner != null){
            Banner.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (Banner != null){
            Banner.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Banner != null){
            Banner.resume();
        }
    }

    @Override
    public void bannerLoaded(boolean success) {
        if (success){
            if (BannerHolder != null && Banner != null) {
                // Clearing the holder first keeps a repeated load from adding the same view twice.
                BannerHolder.removeAllViews();
                BannerHolder.addView(Banner);
                BannerHolder.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SHARE_REQUEST_CODE){
            // shared becomes true only when an ad was actually shown. Otherwise the user simply
            // stays on this screen with no flag set.
            if (ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), this)) {
                shared = true ;
            }
        }
    }
}
