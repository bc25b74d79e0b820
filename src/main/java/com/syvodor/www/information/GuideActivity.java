package com.syvodor.www.information;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * The guide pages. On the last page the start button leaves the guide: it opens MainActivity when
 * the guide runs at the app's start, and only closes when it was opened again from the settings,
 * which pass Intent.EXTRA_TEXT = false.
 */
public class GuideActivity extends AppCompatActivity {

    private final int[] texts = {R.string.guide_page_one, R.string.guide_page_two, R.string.guide_page_three};
    private final int[] colors = {Color.rgb(0xE8, 0x36, 0x3D), Color.rgb(0xFF, 0x98, 0x00), Color.rgb(0x21, 0x96, 0xF3)};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        Button start = (Button) findViewById(R.id.btn_guide_start);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return texts.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setGravity(Gravity.CENTER);
                page.setTextSize(22);
                page.setTextColor(Color.WHITE);
                page.setBackgroundColor(colors[position]);
                page.setText(texts[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                start.setVisibility(position == texts.length - 1 ? View.VISIBLE : View.GONE);
            }
        });

        start.setOnClickListener(v -> {
            if (getIntent().getBooleanExtra(Intent.EXTRA_TEXT, true)) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        });
    }
}
