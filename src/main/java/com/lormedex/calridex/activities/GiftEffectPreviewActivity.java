/*
 * Shows the name from the "pname" extra at once, then turns the "androidEffect" extra into a URL
 * that SVGAParser fetches and decodes in the background. When decoding completes, the captured
 * view plays the animation once. Each way the preview can end calls finish(): a tap on the effect,
 * the callback's onFinished, a parse error, or an exception while building the URL.
 */
package com.lormedex.calridex.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.lormedex.calridex.R;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.URL;

/**
 * Plays once the effect whose address the web page passes as "androidEffect", with the name in
 * "pname" under it; the page closes when the effect ends, fails to load, or is tapped.
 */
public class GiftEffectPreviewActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect_preview);
        TextView name = findViewById(R.id.tvPreviewName);
        // A missing extra gives null, which leaves the name empty.
        name.setText(getIntent().getStringExtra("pname"));
        SVGAImageView effect = findViewById(R.id.svgaPreview);
        effect.setOnClickListener(v -> finish());
        // With a single loop, onFinished fires after one pass and closes the page.
        effect.setLoops(1);
        effect.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                finish();
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });
        try {
            // A missing or malformed address throws here, before any fetch starts, and the catch
            // below closes the page.
            new SVGAParser(this).parse(new URL(getIntent().getStringExtra("androidEffect")), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // Parsing completes later; if a tap has already started closing the page, the
                    // effect is not started.
                    if (isFinishing()) return;
                    effect.setImageDrawable(new SVGADrawable(videoItem));
                    effect.startAnimation();
                }

                @Override
                public void onError() {
                    finish();
                }
            });
        } catch (Exception e) {
            finish();
        }
    }
}
