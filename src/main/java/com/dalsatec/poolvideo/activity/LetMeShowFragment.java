/*
 * Shows a web page whose address arrives from the server, and lets a logged-in member record or
 * pick a video that then opens in VideoEditFragment with its path, title and id. onCreateView
 * calls findview, which wires the views, builds the chooser dialog, creates ShowBannerGet with
 * this fragment as listener and shows the spinner; the result comes back through getData, which
 * hides the spinner and loads the page. Tapping the record area shows the dialog, or opens
 * LoginFragment when no member is stored. Each dialog choice starts another activity, and
 * onActivityResult reads the returned video from the content resolver.
 */
package com.dalsatec.poolvideo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.app.MainApplication;
import com.dalsatec.poolvideo.asy.ShowBannerGet;
import com.dalsatec.poolvideo.baseclass.BaseFragmentActivity;
import com.dalsatec.poolvideo.entity.ShowBanner;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.startIntent;
import com.dalsatec.poolvideo.weight.WebviewLoad;
import com.umeng.analytics.MobclickAgent;

public class LetMeShowFragment extends Fragment implements View.OnClickListener, onAsyncTaskUpdateListener {
    private WebView webView;
    private ShowBannerGet sgb;
    /**
     * Request code for the video picker; onActivityResult matches it against PICS and CASE_VIDEO
     * to tell the two returns apart.
     */
    private final int PICS = 1;
    private final int CASE_VIDEO = 2;
    private ShowBanner sb;
    private RelativeLayout rl_record;
    private RelativeLayout rlLoad;
    private ImageView imgLoad;
    /**
     * Built once in findview, shown from the record area and dismissed before either intent is
     * started, so it never stays over the launched activity.
     */
    private Dialog UploadDialog;

    public LetMeShowFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Umeng error reporting and the pause/resume hooks below run only when PRODUCTION_MODEL is
        // false.
        if (!AndroidServerFactory.PRODUCTION_MODEL)
            MobclickAgent.onError(getActivity());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.let_me_show_layout, container, false);
        findview(layout);

        return layout;
    }

    /**
     * Called from onCreateView before the layout is returned, so every field used by setProgress,
     * getData and onClick is set by the time any of them runs.
     */
    private void findview(RelativeLayout layout) {

        webView = (WebView) layout.findViewById(R.id.webView);
        rl_record = (RelativeLayout) layout.findViewById(R.id.rl_record);
        rl_record.setOnClickListener(this);
        // The dialog's content is inflated with no parent and attached with setContentView; its
        // two entries share this fragment's onClick with the record area.
        UploadDialog = new Dialog(getActivity(), R.style.planDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.add_log_camerachoose, null);
        imgLoad = (ImageView) layout.findViewById(R.id.imgLoad_show);
        rlLoad = (RelativeLayout) layout.findViewById(R.id.rlLoad_show);
        view.findViewById(R.id.txtRecord).setOnClickListener(this);
        view.findViewById(R.id.txtLocalVideo).setOnClickListener(this);
        UploadDialog.setContentView(view);
        // The listener is registered right after construction, and the spinner is shown once the
        // views it needs are found; getData later relies on webView and rlLoad already being
        // assigned.
        sgb = new ShowBannerGet(getActivity());
        sgb.setListener(this);
        setProgress(true);
    }

    /**
     * Hands the URL and the WebView to WebviewLoad, then focuses the WebView.
     */
    private void init(String url) {

        WebviewLoad webviewLoad = new WebviewLoad(getActivity());
        webviewLoad.loadWebView(url, webView);
        webView.requestFocus();
    }



    /**
     * true makes the overlay visible and spins imgLoad with the rotate animation at a constant
     * rate; false hides the overlay and clears the animation.
     */
    public void setProgress(Boolean show) {
        if (show) {
            rlLoad.setVisibility(View.VISIBLE);
            Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            imgLoad.startAnimation(operatingAnim);
        } else {
            rlLoad.setVisibility(View.GONE);
            imgLoad.clearAnimation();
        }
    }

    @Override
    public void getData(Object obj, String message) {
        setProgress(false);
        if (message != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
        if (obj != null)
            if (obj instanceof ShowBanner) {
                sb = (ShowBanner) obj;
                if (sb.getUrl() != null) {
                    init(sb.getUrl());
                }
            }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the two dialog entries and the record area by view id; the request code
        // passed with each started intent decides which branch of onActivityResult handles the
        // return.
        switch (v.getId()) {
            case R.id.txtRecord:
                UploadDialog.dismiss();
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                startActivityForResult(intent, CASE_VIDEO);
                break;
            case R.id.txtLocalVideo: {
                UploadDialog.dismiss();
                Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
                innerIntent.setType("video/*"); // 查看类型
                // The chooser gets a null title and lists the apps that can return a video of any
                // format.
                Intent wrapperIntent = Intent.createChooser(innerIntent, null);
                startActivityForResult(wrapperIntent, PICS);
            }
            break;
            case R.id.rl_record:
                // Login gate: no stored member opens LoginFragment instead of the chooser dialog.
                if (MainApplication.getInstance().getMember() == null) {
                    new startIntent(getActivity(), LoginFragment.class);
                } else {
                    UploadDialog.show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CASE_VIDEO) {
            // Sent on every return from the camera, including a cancel, asking the media scanner to
            // scan external storage for the new recording. resultCode is not checked; only a
            // non-null data URI continues.
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            if (MainApplication.getInstance().getMember() == null) {
                new startIntent(getActivity(), LoginFragment.class);
            } else {
                // The camera branch continues only when the returned intent carries a URI, so a
                // cancelled recording stops here.
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData(); // Get the uri of video
                    String[] proj = {
                            MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media._ID}; // columns read from the result
                    // The query has a null projection and returns every column; proj only names
                    // the three columns that are read from the first row.
                    Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                    cursor.moveToFirst();
                    String path = cursor.getString(cursor.getColumnIndex(proj[0])); // If successful, the path of the file should be this
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(proj[1]));
                    int mid = cursor.getInt(cursor.getColumnIndexOrThrow(proj[2]));
                    cursor.close();
                    // Assumes the host activity is a BaseFragmentActivity; the bundle keys path,
                    // title and id are what VideoEditFragment receives.
                    final BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) getActivity();
                    Bundle bundle = new Bundle();
                    bundle.putString("path", path);
                    bundle.putString("title", title);
                    bundle.putInt("id", mid);
                    fragmentActivity.addFragment("VideoEditFragment", VideoEditFragment.class, bundle, false);
                }
            }
        }
        // The picker branch acts only on RESULT_OK; cancelled and other result codes fall through
        // with no action and no media scan.
        if (requestCode == PICS) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // The member is checked again here because the picker returns after another
                    // activity ran; no stored member sends the user to LoginFragment instead.
                    if (MainApplication.getInstance().getMember() == null) {
                        new startIntent(getActivity(), LoginFragment.class);
                    } else {
                        Uri uri = data.getData(); // Get the uri of video
                        String[] proj = {
                                MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media._ID}; // columns read from the result
                        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                        cursor.moveToFirst();
                        String path = cursor.getString(cursor.getColumnIndex(proj[0])); // If successful, the path of the file should be this
                        String title = cursor.getString(cursor.getColumnIndexOrThrow(proj[1]));
                        int mid = cursor.getInt(cursor.getColumnIndexOrThrow(proj[2]));
                        cursor.close();
                        final BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) getActivity();
                        Bundle bundle = new Bundle();
                        bundle.putString("path", path);
                        bundle.putString("title", title);
                        bundle.putInt("id", mid);
                        fragmentActivity.addFragment("VideoEditFragment", VideoEditFragment.class, bundle, false);
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (!AndroidServerFactory.PRODUCTION_MODEL)
            MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!AndroidServerFactory.PRODUCTION_MODEL)
            MobclickAgent.onResume(getActivity());
    }


}
