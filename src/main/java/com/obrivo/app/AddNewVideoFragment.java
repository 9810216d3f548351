/*
 * Lets the user get a video by recording it with a camera app or picking one from the device,
 * previews it, then stores it as a new video and opens the edit screen. When the activity is
 * created, the fragment finds its views, reads the album id from the host activity's intent and
 * shows a chooser dialog at once. The choice launches an external activity for a result. That
 * result returns through onActivityResult, which loads the returned URI into the video view and
 * reveals the play button. A cancelled or failed result closes the activity, while the save menu
 * item builds a Video from the album type and media path and registers it.
 */
package com.obrivo.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.MediaController;

import com.obrivo.common.Utils;
import com.obrivo.lite.R;
import com.obrivo.model.AlbumManager;
import com.obrivo.model.AlbumType;
import com.obrivo.model.Video;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AddNewVideoFragment extends Fragment {

    /**
     * Request codes that onActivityResult uses to tell a recording result from a pick result; both
     * are then handled the same way.
     */
    private static final int CaptureVideoRequest = 1000;
    private static final int ChooseVideoRequest = 1001;

    /**
     * Intent extra key for the integer album id read in onActivityCreated; a missing extra or 0
     * leaves albumType null.
     */
    public static final String kAlbumId = "kAlbumId";
    private AlbumType albumType;
    private AppVideoView videoView;
    public static final String kMediaPath = "kMediaPath";
    public static final String kStartCamera = "kStartCamera";
    private boolean startCamera = true;
    /**
     * Starts as null; set to a timestamped output path when recording starts, then replaced by the
     * path resolved from the returned URI in processVideo, and finally passed to Video.createVideo
     * on save.
     */
    private String mediaPath = null;
    private Button btnPlay;

    /**
     * Builds a path in the shared Movies directory under an app subfolder, creating the folder if
     * needed, and returns null if it cannot be created. The name follows VID_yyyyMMdd_HHmmss.mp4,
     * and Locale.US keeps the digits ASCII whatever the device locale.
     */
    private static String getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),"Conscience");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("Conscience", "failed to create directory");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.US).format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        return mediaFile.getPath();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needed so that this fragment's onOptionsItemSelected receives the save, cancel and
        // retake items.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeping the instance preserves mediaPath and albumType across configuration changes,
        // such as rotation while the camera or picker is open.
        setRetainInstance(true);
        return inflater.inflate(R.layout.add_new_video_fragment, container, false);
    }

    public void captureVideo (){
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        mediaPath = getOutputMediaFile();
        Log.d("VIDEO_PATH", String.valueOf(mediaPath));
        // Quality 1 asks the capture app for high quality; 0 would request low quality.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
        startActivityForResult(intent, CaptureVideoRequest);
    }

    private void pickVideo(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        startActivityForResult(intent,ChooseVideoRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both success cases go to processVideo. Anything else, including backing out of either
        // external app, finishes the host activity.
        if(resultCode == Activity.RESULT_OK && requestCode == CaptureVideoRequest) {
            processVideo(data);
        } else if(resultCode == Activity.RESULT_OK && requestCode == ChooseVideoRequest) {
            processVideo(data);
        } else {
            onCancel();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing until the view exists. The URI is played directly, while a separate path is
     * derived through Utils for saving, and the play button appears so the user can start
     * playback.
     */
    private void processVideo(Intent data) {
        Uri mediaURI = data.getData();
        if(videoView != null){
            videoView.requestFocus();
            mediaPath = Utils.getSelectedImagePath(mediaURI, getActivity());
            videoView.setVideoURI(mediaURI);
            btnPlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the play button during playback; AppVideoView.start also notifies its listener, if one
     * is set.
     */
    void onPlay(){
        btnPlay.setVisibility(View.INVISIBLE);
        videoView.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here, not in onCreateView, so processVideo and onPlay depend on this
        // having run.
        videoView = (AppVideoView) getView().findViewById(R.id.videoView);
        btnPlay = (Button)getView().findViewById(R.id.btnPlay);
        btnPlay.setVisibility(View.INVISIBLE);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlay();
            }
        });

        videoView.setMediaController(new MediaController(getActivity()));
        // 0 is the default when the extra is absent and means no album, so albumType stays null.
        int albumId = getActivity().getIntent().getIntExtra(kAlbumId,0);
        if(albumId != 0) {
            albumType = AlbumType.getAlbumType(albumId);
        }
        // The chooser opens every time the activity is created, before any video is shown.
        getOption();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            // Retake reopens the chooser and replaces the current choice; cancel finishes without
            // saving.
            case R.id.action_save:
                addToAlbum();
                break;
            case R.id.action_cancel:
                onCancel();
                break;
            case R.id.action_retake:
                getOption();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onCancel(){
        getActivity().finish();
    }

    /**
     * The new video is registered with the album manager before its id goes into the intent,
     * because EditVideoFragment looks the video up by that id. The add screen is finished so that
     * back does not return to it.
     */
    private void addToAlbum(){
        Video video = Video.createVideo(albumType,mediaPath);
        AlbumManager.getAlbumManager().addNewVideo(video);
        Intent intent = new Intent(getActivity(), EditVideoActivity.class);
        intent.putExtra(EditVideoFragment.kVideoId,video.getVideoId());
        getActivity().finish();
        startActivity(intent);
    }

    private void getOption(){
        AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
        // The position in this array drives the click handler: 0 records and 1 picks.
        final String[] items = {"Record a Video","Pick from Albums"};

        ad.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Reads the checked row after dismissing; any position other than 0 or 1 finishes
                // the activity.
                int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
                if(selectedPosition == 0)
                    captureVideo();
                else if (selectedPosition == 1)
                    pickVideo();
                else
                    getActivity().finish();
            }
        });
        // The only button closes the whole add screen, not just the dialog.
        ad.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
        ad.show();
    }
}
