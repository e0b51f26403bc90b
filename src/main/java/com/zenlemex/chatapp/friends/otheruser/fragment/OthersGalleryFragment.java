/*
 * Shows another user's album pictures in a four-column grid and opens a full-screen image browser
 * when one is tapped. initMembers builds the adapter and grid. initData reads the album list from
 * the host activity's intent and passes it to showAlbums, which switches the empty placeholder and
 * replaces the adapter's items. A tap goes through onAlbumItemClick to openImageBrowser, which
 * builds the browser's URL list from the adapter's current items.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.lormedex.calridex.ui.widget.recyclerview.GridItemDecoration;
import com.fourwy.mlynf.R;
import com.gj.basemodule.common.OperationHelper;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.otheruser.itembinder.OthersAlbumItemBinder;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.ToastUtils;

public class OthersGalleryFragment extends OtherUserBaseFragment {

    RecyclerView recyclerView;
    RelativeLayout emptyContainer;
    private MultiTypeAdapter adapter;

    /**
     * A null list is treated as empty, so the placeholder shows. Both views are null-checked, so a
     * call made before initMembers changes nothing, and the list is not kept for later.
     */
    public void showAlbums(List<AlbumBean> albums) {
        if (albums == null) {
            albums = new ArrayList<>();
        }
        if (emptyContainer != null) {
            if (albums.isEmpty()) {
                emptyContainer.setVisibility(View.VISIBLE);
            } else {
                emptyContainer.setVisibility(View.GONE);
            }
        }
        MultiTypeAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setItems(albums);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_other_user_album;
    }

    @Override
    protected void initMembers() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyContainer = rootView.findViewById(R.id.rlEmptyContainer);

        adapter = new MultiTypeAdapter();
        adapter.register(AlbumBean.class, new OthersAlbumItemBinder(activity, this::onAlbumItemClick));

        // The span count of 4 matches the 4 given to GridItemDecoration, so the 3dp spacing lines
        // up with the columns.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        GridItemDecoration itemDecoration = new GridItemDecoration(4, ToastUtils.dp2px(3), true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Bridges the binder's Kotlin function callback to openImageBrowser. The value passed in is
     * the tapped item's adapter position.
     */
    private Unit onAlbumItemClick(Integer pos) {
        openImageBrowser(pos);
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (activity.getIntent() != null) {
            // A missing extra gives null, which showAlbums turns into an empty list with the
            // placeholder shown.
            ArrayList<AlbumBean> albums = activity.getIntent().getParcelableArrayListExtra("GALLERY_ACTIVITY_KEY");
            showAlbums(albums);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * 打开大图浏览
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void openImageBrowser(int position) {
        //浏览大图
        OperationHelper.build()
                .onTargetUserEvent("EnterAlbumDetailsPageOfPersonalHomepage",
                        activity.getIntent().getStringExtra("gallery_activity_user_id"));

        Intent intent = new Intent(activity, ImageBrowserActivity.class);

        ArrayList<String> albumUrl = new ArrayList<>();
        List<AlbumBean> albums = (List<AlbumBean>) (List) adapter.getItems();
        // Worked example: items [a, "", b] with position 2 tapped. Index 1 is empty and before 2,
        // so showPosition drops to 1, which is b's index in the browser list [a, b].
        int showPosition = position;
        int index = 0;
        for (AlbumBean item : albums) {
            String url = item.getUrl();
            if (TextUtils.isEmpty(url) && index < position) {
                showPosition--;
            }
            index++;
            if (!TextUtils.isEmpty(url)) {
                if (url.indexOf("://") == -1) {
                    url = "file://" + url;
                }
                // Empty URLs are skipped, so the browser's index is moved back once for each
                // empty item that comes before the tapped one.
                albumUrl.add(url);
            }
        }
        intent.putExtra("image_url", albumUrl);
        intent.putExtra("init_show_position", showPosition);
        intent.putExtra(ImageBrowserActivity.EXTRA_OPTION_ENABLED, false);
        startActivityForResult(intent, 102);
    }
}
