// Stand-in for the Yilan video SDK's short-video feed fragment; not the real SDK.
// The feed is a fixed list made in code; the page shows the current title with
// "下一个" (next, wrapping, told to the host's listener) and "分享" (share through
// YLUIConfig's callback) buttons.
package com.yilan.sdk.ui.little;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.yilan.sdk.data.entity.MediaInfo;
import com.yilan.sdk.ui.configs.YLUIConfig;
import com.yilan.sdk.ui.configs.callback.ShareCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YLLittleVideoFragment extends Fragment {
    private static final String KEY_INDEX = "yl_little_index";
    private static List<MediaInfo> videos;

    private int index;
    private TextView titleView;
    private Runnable onNextListener;

    /** Builds the feed's video list once; later calls keep the same list. */
    public static synchronized void preloadVideo() {
        if (videos != null) {
            return;
        }
        List<MediaInfo> list = new ArrayList<MediaInfo>();
        for (int i = 1; i <= 5; i++) {
            list.add(new MediaInfo("little_" + i, "短视频 " + i));
        }
        videos = Collections.unmodifiableList(list);
    }

    private static synchronized List<MediaInfo> videos() {
        preloadVideo();
        return videos;
    }

    public static YLLittleVideoFragment newInstance() {
        return new YLLittleVideoFragment();
    }

    /** Run each time the user moves on from a video with "下一个". */
    public void setOnNextListener(Runnable listener) {
        onNextListener = listener;
    }

    /** The video the page shows now. */
    public MediaInfo current() {
        List<MediaInfo> list = videos();
        return list.get(index % list.size());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt(KEY_INDEX, 0);
        }
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(requireContext());
        titleView.setText(current().getTitle());
        root.addView(titleView);

        Button next = new Button(requireContext());
        next.setText("下一个");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = (index + 1) % videos().size();
                titleView.setText(current().getTitle());
                if (onNextListener != null) {
                    onNextListener.run();
                }
            }
        });
        root.addView(next);

        Button share = new Button(requireContext());
        share.setText("分享");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareCallback callback = YLUIConfig.getInstance().getShareCallback();
                if (callback != null) {
                    callback.onShare(getContext(), current());
                }
            }
        });
        root.addView(share);
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_INDEX, index);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        titleView = null;
    }
}
