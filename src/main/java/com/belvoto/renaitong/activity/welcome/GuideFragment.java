/*
 * Builds one guide page. newInstance stores the page index in the fragment's arguments, and
 * onCreateView reads it back to pick the image and to decide whether this page shows the start
 * button that hands control to GuideActivity.goToMain.
 */
package com.belvoto.renaitong.activity.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvoto.renaitong.R;

/**
 * 引导页的一页；最后一页有进入按钮
 */
public class GuideFragment extends Fragment {
    private static final int[] IMAGES = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    public static GuideFragment newInstance(int position) {
        Bundle args = new Bundle();
        // Keeping the index in arguments rather than in a field lets the framework rebuild the
        // page with it.
        args.putInt("position", position);
        GuideFragment fragment = new GuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The index must be 0 to 2, since it indexes IMAGES.
        int position = getArguments().getInt("position");
        View view = inflater.inflate(R.layout.welcome_guide_item, container, false);
        ((ImageView) view.findViewById(R.id.guide_image)).setImageResource(IMAGES[position]);
        View start = view.findViewById(R.id.guide_start);
        // Only index 2, the last of three, shows and wires the button. The click casts the host to
        // GuideActivity, so this fragment works only inside that activity.
        if (position == IMAGES.length - 1) {
            start.setVisibility(View.VISIBLE);
            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GuideActivity) getActivity()).goToMain();
                }
            });
        }
        return view;
    }
}
