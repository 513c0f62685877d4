/*
 * Launches image shares to several social services and opens an app's store page, each through a
 * static method that takes a file path and a Context or activity. Instagram, Facebook and Twitter
 * each get a file Uri in one step, through an intent or an SDK dialog. VK takes two steps:
 * postToVk makes sure the user is logged in and asks for a message in a dialog, then sendVkRequest
 * uploads the photo to the wall and posts it with a link attachment. Failures are shown to the
 * user as toasts rather than thrown.
 */
package net.bravabex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiLink;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKAttachments;
import com.vk.sdk.api.model.VKPhotoArray;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import net.bravabex.ui.Dialogs;
import net.bravabex.utils.UiUtils;

public class SocialNetworkManager {

    /**
     * Scopes requested at VK login, covering the wall post and the photo upload done in
     * sendVkRequest.
     */
    private static String[] vkScopes = new String[]{"wall", "photos"};

    /**
     * setPackage limits the share to the Instagram app alone; if it is not installed,
     * startActivity finds no handler and throws ActivityNotFoundException.
     */
    public static void postToInstagram(Context context, String pathToFile) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setPackage("com.instagram.android");

        File media = new File(pathToFile);
        Uri uri = Uri.fromFile(media);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        context.startActivity(shareIntent);
    }

    public static void openAppInMarket(Context context, String appPackageName) {
        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a Context that is not an activity, such as the application
        // context.
        playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        playStoreIntent.setData(Uri.parse("market://details?id=" + appPackageName));
        context.startActivity(playStoreIntent);
    }

    public static void postToVk(final AppCompatActivity activity, final String pathToFile) {
        // When the user is not logged in, only the login flow starts and nothing is posted; the
        // caller must call this again once login completes.
        if (!VKSdk.isLoggedIn()) {
            VKSdk.login(activity, vkScopes);
        } else {
            View view = UiUtils.getViewById(activity, R.layout.dialog_editor_text_multiline);

            final EditText editor = (EditText) view.findViewById(R.id.editor_field);
            // Puts the cursor after any text already in the editor.
            editor.setSelection(editor.getText().length());

            AlertDialog dialog = Dialogs.showViewDialog(activity, activity.getString(R.string.dialog_title_share_image), view,
                    activity.getString(R.string.dialog_button_next),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String message = editor.getText().toString();
                            // The default share text is always appended: an empty message sends it
                            // alone, while "Nice" becomes "Nice " followed by the default text.
                            sendVkRequest(activity, pathToFile, !message.isEmpty() ? message + " " + activity.getString(R.string.share_image_vk_default_text) : activity.getString(R.string.share_image_vk_default_text));
                        }
                    });
            // Shows the dialog with the keyboard already raised on the editor.
            UiUtils.showDialogKeyboardAndLockScreen(activity, editor, dialog);
        }
    }

    /**
     * Shows a preloader, uploads the file as a wall photo for the current user, and in the
     * upload's success callback posts to that user's wall with the message, the photo and a store
     * link. Each ending (post success, an error from either request, or an exception while
     * building the post) shows a toast and cancels the preloader.
     */
    private static void  sendVkRequest(final AppCompatActivity activity, String pathToFile, final String message) {
        final Dialog preloader = Dialogs.showPreloader(activity);
        // The token's user id is a string; it is parsed once here and used both as the upload
        // target and as the post's owner_id.
        final Integer userId = Integer.valueOf(VKAccessToken.currentToken().userId);

        VKRequest vkRequest = VKApi.uploadWallPhotoRequest(new File(pathToFile), userId, 0);
        // Allows up to three attempts for the upload before onError is reached.
        vkRequest.attempts = 3;
        vkRequest.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);
                try {
                    // The upload response must parse to a photo array; any other model type throws
                    // ClassCastException and lands in the catch below.
                    VKApiPhoto photoModel = ((VKPhotoArray) response.parsedModel).get(0);
                    VKRequest post = VKApi.wall().post(VKParameters.from("owner_id", String.valueOf(userId), "message", message, "attachments", new VKAttachments(new VKApiLink("https://play.google.com/store/apps/details?id=net.bravabex&referrer=utm_source%3Dvk%26utm_medium%3Dshare"), photoModel)));
                    post.executeWithListener(new VKRequest.VKRequestListener() {
                        @Override
                        public void onComplete(VKResponse response) {
                            super.onComplete(response);
                            // The preloader is cancelled only after the post finishes, so it stays
                            // up across both requests.
                            UiUtils.showToast(activity, R.string.message_success_share);
                            Dialogs.cancelPreloader(preloader);
                        }

                        @Override
                        public void onError(VKError error) {
                            super.onError(error);
                            UiUtils.showToast(activity, R.string.message_error_sharing_photo_try_again);
                            Dialogs.cancelPreloader(preloader);
                        }
                    });
                } catch (Exception e) {
                    UiUtils.showToast(activity, R.string.message_error_sharing_photo_try_again);
                    Dialogs.cancelPreloader(preloader);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VKError error) {
                super.onError(error);
                UiUtils.showToast(activity, R.string.message_error_sharing_photo_try_again);
                Dialogs.cancelPreloader(preloader);
            }
        });
    }

    public static void postToFacebook(Activity activity, String pathToFile) {
        File media = new File(pathToFile);
        Uri uri = Uri.fromFile(media);
        // The local file Uri is passed as the photo's image URL rather than as a Bitmap.
        SharePhoto photo = new SharePhoto.Builder().setImageUrl(uri).build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        // When no share dialog mode can show photo content, the user sees only the error toast.
        if (ShareDialog.canShow(content.getClass())) {
            ShareDialog.show(activity, content);
        } else {
            UiUtils.showToast(activity, R.string.message_error_sharing_photo_try_again);
        }
    }

    /**
     * The tweet reuses the VK default share text and adds a fixed link and the image.
     * MalformedURLException can only come from the URL constructor, and that link is a constant.
     */
    public static void postToTwitter(Context activity, String pathToFile) {
        try {
            File media = new File(pathToFile);
            Uri uri = Uri.fromFile(media);
            TweetComposer.Builder builder = new TweetComposer.Builder(activity)
                    .text(activity.getString(R.string.share_image_vk_default_text))
                    .url(new URL("http://goo.gl/ioxMnF"))
                    .image(uri);
            builder.show();
        } catch (MalformedURLException e) {
            UiUtils.showToast(activity, R.string.message_error_sharing_photo_try_again);
            e.printStackTrace();
        }
    }
}
