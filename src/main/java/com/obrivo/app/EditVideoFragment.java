/*
 * Shows and edits one stored video's title, description and album. The video id comes from the
 * fragment arguments when newInstance was used, otherwise from the host intent. onActivityCreated
 * resolves it through the album manager, fills the text fields and wires the play and album
 * buttons. The album button opens a single-choice dialog, where each album type shows its stored
 * or default name and a scaled icon; Done moves the video at once. The save menu item writes the
 * edited text back, commits the albums and closes the activity.
 */
package com.obrivo.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivo.lite.R;
import com.obrivo.model.AlbumManager;
import com.obrivo.model.AlbumType;
import com.obrivo.model.Video;

import java.io.File;

public class EditVideoFragment extends Fragment{

    public static final String kVideoId = "kVideoId";

    private TextView txtTitle, txtDescription;
    private Video video;
    protected AlbumType selectedAlbum;

    /**
     * Valid only after onActivityCreated has loaded a video; until then, or for an unknown id,
     * video is null.
     */
    public long getShownVideoId(){
        return video.getVideoId();
    }

    /**
     * Copies both text fields into the video before adding and committing it. It requires that
     * onActivityCreated found the video, because the fields are bound only then.
     */
    private void saveVideo(){
        video.setTitle(txtTitle.getText().toString());
        video.setDescription(txtDescription.getText().toString());
        AlbumManager.getAlbumManager().addToAlbum(video);
        AlbumManager.getAlbumManager().commitAlbums(getActivity().getApplicationContext());
        Toast toast = Toast.makeText(getActivity(), "Success", Toast.LENGTH_SHORT);
        toast.show();
        getActivity().finish();
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.activity_video_edit,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.menu_save_video:
                saveVideo();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needed for this fragment's onCreateOptionsMenu and onOptionsItemSelected to be called.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    /**
     * A renamable album uses the name stored in the private "Pref" preferences under kAlbum_<id>,
     * e.g. kAlbum_3 for album id 3. A missing entry, or an album that cannot be renamed, falls
     * back to the type's built-in name.
     */
    private String getAlbumName(AlbumType aType){
        String name;
        if (aType.canRename()) {
            SharedPreferences pref = getActivity().getSharedPreferences("Pref",Activity.MODE_PRIVATE);
            name = pref.getString("kAlbum_" + aType.getAlbumId(), null);
            if(name != null){
                return name;
            }
        }
        return aType.getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edit_video_fragment,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments take precedence: once newInstance has set them, the intent is ignored.
        // Otherwise a missing extra yields id 0.
        long videoId = getArguments() != null ? getArguments().getLong(kVideoId) :
                getActivity().getIntent().getLongExtra(kVideoId,0);
        video = AlbumManager.getAlbumManager().getVideoById(videoId);
        // Views are bound and wired only when the id resolves to a stored video.
        if(video != null){
            txtTitle = (TextView)getActivity().findViewById(R.id.txtTitle);
            txtTitle.setText(video.getTitle());
            txtDescription = (TextView) getActivity().findViewById(R.id.txtDesc);
            txtDescription.setText(video.getDescription());

            ImageView playVideo = (ImageView)getActivity().findViewById(R.id.btnPlay);
            playVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // A null path shows a toast instead. Otherwise the file is passed as a file
                    // URI to any app that can view video.
                    if(video.getPath() != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri data = Uri.fromFile(new File(video.getPath()));
                        intent.setDataAndType(data, "video/*");
                        startActivity(intent);
                    }
                    else
                    {
                        Toast toast = Toast.makeText(getActivity(),"Video path is invalid",Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            });

            ImageButton btnAlbum = (ImageButton) getActivity().findViewById(R.id.btnAlbum);
            btnAlbum.setImageResource(video.getAlbumType().getResourceId());
            btnAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    ListAdapter listAdapter = new AlbumsAdapter();
                    // Reset to the current album on each open, so pressing Done without a new
                    // choice moves the video to the album it is already in.
                    selectedAlbum = video.getAlbumType();
                    AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
                    // The checked row is album id minus one, and which is mapped back through
                    // AlbumType.values()[which]. Both rely on values() being in album-id order
                    // starting at 1; for example, id 2 checks row 1.
                    ad.setSingleChoiceItems(listAdapter, video.getAlbumType().getAlbumId()-1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectedAlbum = AlbumType.values()[which];
                        }
                    });
                    ad.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The move happens only on Done; Cancel discards the selection.
                            changeToAlbum(selectedAlbum);
                        }
                    });
                    ad.setNegativeButton("Cancel",null);
                    ad.setTitle("Change Album...");
                    ad.show();
                }
            });
        }
    }

    /**
     * Moves the video first, then reloads the button icon from the video's album type after the
     * move.
     */
    private void changeToAlbum(AlbumType albumType){
        AlbumManager.getAlbumManager().moveVideoToAlbum(video,albumType);
        ImageButton btnAlbum = (ImageButton) getActivity().findViewById(R.id.btnAlbum);
        btnAlbum.setImageResource(video.getAlbumType().getResourceId());
        Toast.makeText(getActivity(),"Album changed to " + albumType.getName(),Toast.LENGTH_LONG).show();
    }

    /**
     * Lists every AlbumType in declaration order, matching the row indices the change-album dialog
     * uses.
     */
    private class AlbumsAdapter extends ArrayAdapter<AlbumType> {
        public AlbumsAdapter(){
            super( getActivity(), 0, AlbumType.values());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given. Inflating with a null parent means the root
            // layout params of the row layout are not applied.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.album_spinner_row, null);
            }

            AlbumType atype = getItem(position);
            CheckedTextView txtView = (CheckedTextView) convertView.findViewById(R.id.albumSpinnerRow);
            txtView.setText(getAlbumName(atype));
            Drawable d  = getActivity().getResources().getDrawable(atype.getResourceId());
            // Icons are drawn at 35% of their intrinsic size, e.g. a 100x80 drawable gets bounds
            // of 35x28. setBounds is needed because setCompoundDrawables uses each drawable's
            // bounds as they are.
            d.setBounds(0, 0, (int)(d.getIntrinsicWidth()*0.35), (int)(d.getIntrinsicHeight()*0.35));
            txtView.setCompoundDrawables(d, null, null, null);
            txtView.setCompoundDrawablePadding(10);
            return convertView;
        }

    }

    /**
     * Stores the id in the arguments, which onActivityCreated prefers over the host intent.
     */
    public static EditVideoFragment newInstance(long videoId){
        EditVideoFragment fragment = new EditVideoFragment();
        Bundle args = new Bundle();
        args.putLong(kVideoId,videoId);
        fragment.setArguments(args);
        return fragment;
    }

}
