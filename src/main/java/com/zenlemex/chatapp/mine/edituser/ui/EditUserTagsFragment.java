/*
 * Lets the user pick up to three tags from a recommended list and shows them in a selected list,
 * in interest or personality mode as chosen by the "tag_interest" argument. Both lists are
 * wrapping flexbox RecyclerViews whose adapters are given the fields selectedTags and
 * recommendTags, so each click changes a list in place and then notifies the matching adapter. The
 * selected list is seeded from UserInfoConfig, and the recommended list arrives through
 * showRecommendTags after presenter.loadTags. A recommended Tag's selected flag tracks whether an
 * equal Tag sits in selectedTags. Save hands selectedTags to presenter.saveTags, and onTagsSaved
 * writes the result back and finishes with RESULT_OK.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.common.UiUtils;
import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.model.UserInfoConfig;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.zenlemex.chatapp.mine.edituser.contract.TagEditContract;
import com.zenlemex.chatapp.mine.edituser.viewbinder.RecommendTagViewBinder;
import com.zenlemex.chatapp.mine.edituser.viewbinder.SelectedTagViewBinder;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.ToastUtils;

public class EditUserTagsFragment extends BaseMvpFragment implements TagEditContract.TagEditPresenter {

  TextView titleView;
  TextView rightTextView;
  RelativeLayout rightLayout;
  TextView tagsHintView;
  RecyclerView recommendRecycler;
  RecyclerView selectedRecycler;
  TextView selectedCountView;
  /**
   * Set from outside through setPresenter; initView already calls loadTags on it, so it must be
   * set before the view is built.
   */
  private TagEditContract.TagEditView presenter;
  // 选中的tag放到此list
  private List<Tag> selectedTags = new ArrayList<>();
  // 推荐的tag放到此list
  private List<Tag> recommendTags = new ArrayList<>();
  /**
   * Both adapters are created in initView before showSelectedTags and loadTags run, because
   * showSelectedTags and showRecommendTags call setItems and notify on them.
   */
  private MultiTypeAdapter selectedAdapter;
  private MultiTypeAdapter recommendAdapter;
  /**
   * Read once from the arguments in initView; it picks the titles, which UserInfoConfig list seeds
   * and later receives the tags, and the mode passed to the presenter.
   */
  private boolean isInterestTags;
  private AlertDialog progressDialog;

  /**
   * args must not be null and should carry the boolean "tag_interest"; getBoolean gives false when
   * the key is absent, which selects personality mode.
   */
  public static EditUserTagsFragment newInstance(Bundle args){
    EditUserTagsFragment fragment = new EditUserTagsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void setPresenter(TagEditContract.TagEditView presenter) {
    this.presenter = presenter;
  }

  @Override
  protected void initView() {
    titleView = rootView.findViewById(com.sobot.chat.R.id.tvTitle);
    rightTextView = rootView.findViewById(R.id.tvRightText);
    rightLayout = rootView.findViewById(R.id.rlRightText);
    tagsHintView = rootView.findViewById(R.id.tv_tags_hint);
    recommendRecycler = rootView.findViewById(R.id.recyclerView_recommend_tags);
    selectedRecycler = rootView.findViewById(R.id.recyclerView_selected_tags);
    selectedCountView = rootView.findViewById(R.id.tv_selected_count);

    // 右上角的完成
    rightLayout.setVisibility(View.VISIBLE);

    isInterestTags = getArguments().getBoolean("tag_interest");
    if (isInterestTags) {
      titleView.setText(R.string.social_interest_tags_title);
      tagsHintView.setText(R.string.social_my_inserest_tags);
    } else {
      titleView.setText(R.string.social_personality_tags_title);
      tagsHintView.setText(R.string.social_my_personality_tags);
    }

    rightTextView.setText(R.string.save);

    // 初始化已选标签列表
    initSelectedList();

    // 初始化可选标签列表
    initRecommendList();

    // 保存原有的tags信息
    showSelectedTags(isInterestTags ? UserInfoConfig.getInstance().interest : UserInfoConfig.getInstance().character);

    // Requests the recommended tags last, so showRecommendTags can mark the ones already in selectedTags.
    presenter.loadTags(isInterestTags);
  }

  // 初始化已选标签
  private void initSelectedList() {
    selectedAdapter = new MultiTypeAdapter();
    selectedAdapter.register(Tag.class, new SelectedTagViewBinder(new SelectedTagViewBinder.OnSelectedTagRemoveListener() {
      @Override
      public void onTagRemove(int position) {
        // -1 marks a row with no valid position, so the tap is ignored.
        if (position == -1) {
          return;
        }
        // 移除数据
        Tag tag = selectedTags.get(position);

        // The Tag is read before removal so an equal one can be found in recommendTags; removing
        // and notifying at the same index keeps the adapter, which shows this same list, in step.
        selectedTags.remove(position);
        selectedAdapter.notifyItemRemoved(position);

        // 同时更新推荐列表的数据
        int recommendPosition = -1;
        // Matches by equals because a selected tag may have come from UserInfoConfig rather than
        // from the recommended list. Example: removing selected A at index 0 while an equal A sits
        // at recommend index 4 clears that item's flag and redraws row 4; with no match only the
        // count changes.
        for (int i = 0; i < recommendTags.size(); i++) {
          if (recommendTags.get(i).equals(tag)) {
            recommendPosition = i;
            break;
          }
        }

        if (recommendPosition != -1) {
          recommendTags.get(recommendPosition).selected = false;
          recommendAdapter.notifyItemChanged(recommendPosition);
        }

        // 更新数量
        updateSelectedCount();
      }
    }));

    FlexboxLayoutManager layoutManager = createFlexLayoutManager();
    layoutManager.setJustifyContent(JustifyContent.FLEX_START);
    selectedRecycler.setAdapter(selectedAdapter);
    selectedRecycler.setLayoutManager(layoutManager);
  }

  // 初始化可选标签
  private void initRecommendList() {
    recommendAdapter = new MultiTypeAdapter();
    recommendAdapter.register(Tag.class, new RecommendTagViewBinder(new RecommendTagViewBinder.OnRecommendTagClickListener() {
      @Override
      public void onTagClick(int position) {
        // 加入成功已选列表，并且更新当前的item的status，以及更新选中的数量

        if (selectedTags.size() >= 3) {
          // The limit is checked before anything changes, so with three tags already chosen a
          // further click leaves both lists untouched and only shows a toast.
          ToastUtils.showToast(R.string.at_most_3_tags);
          return;
        }
        // The same Tag object goes into both lists, so its selected flag is shared; it is
        // appended, hence the insert notification at the last index.
        Tag tag = recommendTags.get(position);
        tag.selected = true;
        recommendAdapter.notifyItemChanged(position);
        selectedTags.add(tag);
        selectedAdapter.notifyItemInserted(selectedTags.size() - 1);

        updateSelectedCount();
      }
    }));

    FlexboxLayoutManager layoutManager = createFlexLayoutManager();
    // SPACE_BETWEEN spreads recommended tags across each wrapped row, unlike the FLEX_START
    // packing of the selected list.
    layoutManager.setJustifyContent(JustifyContent.SPACE_BETWEEN);
    recommendRecycler.setAdapter(recommendAdapter);
    recommendRecycler.setLayoutManager(layoutManager);
  }

  /**
   * Common setup for both lists: horizontal rows that wrap, with items aligned to the top of each
   * row; callers set the justification.
   */
  private FlexboxLayoutManager createFlexLayoutManager() {
    FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(activity);
    layoutManager.setFlexDirection(FlexDirection.ROW);
    layoutManager.setFlexWrap(FlexWrap.WRAP);
    layoutManager.setAlignItems(AlignItems.FLEX_START);
    return layoutManager;
  }

  @Override
  public void showSelectedTags(List<Tag> tags) {
    // Replaces the contents rather than the list object, so the adapter and the click handlers
    // keep working on the same selectedTags; null leaves the selection empty.
    selectedTags.clear();
    if (tags != null) {
      selectedTags.addAll(tags);
    }
    selectedAdapter.setItems(selectedTags);
    selectedAdapter.notifyDataSetChanged();
    updateSelectedCount();
  }

  @Override
  public void showRecommendTags(List<Tag> tags) {
    // A null result keeps the recommendations already shown.
    if (tags == null){
      return;
    }
    recommendTags.clear();
    recommendTags.addAll(tags);
    // Marks recommended tags that equal a selected one so they render as chosen; flags are only
    // set here, never cleared. Example: selected [B] and loaded [A, B, C] give B.selected = true.
    if (selectedTags.size() > 0) {
      for (Tag recommendTag : recommendTags) {
        if (selectedTags.contains(recommendTag)) {
          recommendTag.selected = true;
        }
      }
    }
    recommendAdapter.setItems(recommendTags);
    recommendAdapter.notifyDataSetChanged();
  }

  @Override
  protected void initListener() {
    rootView.findViewById(R.id.rlBack).setOnClickListener(this::onBackClick);
    rootView.findViewById(R.id.tv_change_tags).setOnClickListener(this::onChangeTagsClick);
    rightLayout.setOnClickListener(this::onSaveClick);
  }

  @Override
  public boolean isActive() {
    // True while the fragment is attached, whatever the user has edited.
    return isAdded();
  }

  @Override
  public void onTagsSaved(List<Tag> tags, String full) {
    // Stores the result in the slot matching this screen's mode, then returns full to the
    // caller as "extra_full".
    if (isInterestTags) {
      UserInfoConfig.getInstance().interest = tags;
    } else {
      UserInfoConfig.getInstance().character = tags;
    }
    Intent intent = new Intent();
    intent.putExtra("extra_full", full);
    activity.setResult(Activity.RESULT_OK, intent);
    activity.finish();
  }

  private void updateSelectedCount() {
    // Formats the current selection size into the count string; it runs after every add, remove
    // and seed of the selected list.
    selectedCountView.setText(getResources().getString(R.string.selected_tags_count, selectedTags.size()));
  }

  public void closePage() {
    activity.finish();
  }

  public void submitTags() {
    // Passes the selectedTags field itself, in its current order.
    presenter.saveTags(isInterestTags, selectedTags);
  }

  @Override
  public void prepareProgressDialog() {
    // Creates the dialog lazily, once per fragment, and reuses it afterwards.
    if (progressDialog == null) {
      progressDialog = UiUtils.createProgressDialog(activity);
    }
  }

  @Override
  public void hideProgressDialog() {
    // Does nothing when no dialog was prepared or it is not showing.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  /**
   * Fetches a fresh recommended list while keeping selectedTags, so showRecommendTags marks the
   * matches again.
   */
  public void reloadTags() {
    // 重新获取tags
    presenter.loadTags(isInterestTags);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_edit_user_tags;
  }

  @Override
  public LifecycleOwner getLifecycleOwner() {
    return this;
  }

  private void onBackClick(View v){
    closePage();
  }

  private void onChangeTagsClick(View v){
    reloadTags();
  }

  private void onSaveClick(View v){
    submitTags();
  }
}
