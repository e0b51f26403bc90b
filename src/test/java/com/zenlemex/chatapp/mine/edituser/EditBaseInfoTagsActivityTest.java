/*
 * Checks that EditBaseInfoTagsActivity posts only the base info entries that have a chosen option.
 * A height entry with option 175 ("175cm") and a weight entry with none are passed in through
 * EDIT_BASE_INFO_INFO_KEY. Tapping tvSave must send height=175 and no weight field. It must also
 * store the choice in UserInfoConfig and return the list with RESULT_OK while finishing.
 */
package com.zenlemex.chatapp.mine.edituser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.fourwy.mlynf.R;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.mine.edituser.ui.EditBaseInfoTagsActivity;
import com.zenlemex.chatapp.model.BaseInfoModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Base data: saving posts each chosen option and hands the list back to the profile editor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditBaseInfoTagsActivityTest {

    @Rule
    public final LocalServerRule rule = new LocalServerRule();

    @Test
    public void savingPostsTheChosenOptionsAndReturnsThem() throws Exception {
        // With a plain Application configured, the static BaseApp.appContext is assigned here
        // before the activity is built.
        com.gj.basemodule.BaseApp.appContext = org.robolectric.RuntimeEnvironment.getApplication();
        rule.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":null}"));
        BaseInfoModel.Options tall = new BaseInfoModel.Options();
        tall.value = 175;
        tall.option = "175cm";
        BaseInfoModel.BaseInfo height = new BaseInfoModel.BaseInfo();
        height.name = "height";
        height.title = "Height";
        height.options.add(tall);
        // selectOptions marks height's chosen option; weight is given no selectOptions, so it must
        // be left out of the post.
        height.selectOptions = tall;
        BaseInfoModel.BaseInfo weight = new BaseInfoModel.BaseInfo();
        weight.name = "weight";
        weight.title = "Weight";
        ArrayList<BaseInfoModel.BaseInfo> list = new ArrayList<>();
        list.add(height);
        list.add(weight);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EditBaseInfoTagsActivity.class);
        intent.putParcelableArrayListExtra("EDIT_BASE_INFO_INFO_KEY", list);

        Activity activity = Robolectric.buildActivity(EditBaseInfoTagsActivity.class, intent).setup().get();
        activity.findViewById(R.id.tvSave).performClick();

        // Waits up to 1 s for the save request.
        RecordedRequest request = rule.server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("/mf/user/saveBaseInfo", request.getRequestUrl().encodedPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("height=175"));
        assertTrue(body, !body.contains("weight"));
        // Each chosen entry is stored as name@value: height with value 175 becomes "height@175",
        // and weight adds nothing.
        assertEquals(Collections.singletonList("height@175"), UserInfoConfig.getInstance().baseInfo);
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<BaseInfoModel.BaseInfo> back = shadow.getResultIntent().getParcelableArrayListExtra("EDIT_BASE_INFO_INFO_KEY");
        // The returned list keeps the selection, so the profile editor can show "175cm".
        assertEquals("175cm", back.get(0).selectOptions.option);
        assertTrue(activity.isFinishing());
    }
}
