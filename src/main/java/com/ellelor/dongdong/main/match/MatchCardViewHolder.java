/*
 * Binds a match card: after the base binding it fills the praise and comment counts, profession,
 * place and level from a MatchItem. bind and bindItem both route to bindMatchItem, so callers must
 * pass MatchItem instances or the cast throws. The match button's clicks go to the holder.
 */
package com.ellelor.dongdong.main.match;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.match.MatchItemViewHolder;
import com.ellelor.dongdong.model.BaseMatchItem;
import com.ellelor.dongdong.model.MatchItem;

/**
 * 匹配卡片，显示地点、点赞数、评论数和职业
 */
public class MatchCardViewHolder extends MatchItemViewHolder {

  private TextView ageView;
  private TextView praiseView;
  private TextView commentView;
  private TextView professionView;
  
  public MatchCardViewHolder(View itemView) {
    super(itemView);
    ageView = (TextView) itemView.findViewById(R.id.age);
    praiseView = (TextView) itemView.findViewById(R.id.match_praise);
    commentView = (TextView)itemView.findViewById(R.id.match_comment);
    professionView = (TextView)itemView.findViewById(R.id.profession);
    itemView.findViewById(R.id.match_btn).setOnClickListener(this);
  }

  /**
   * The place is shown in ageView; an empty place falls back to a fixed string resource.
   */
  private void setPlace(String place) {
    if (!TextUtils.isEmpty(place)) {
      ageView.setText(place);
    } else {
      ageView.setText(R.string.info_card_mars);
    }
  }

  @Override
  public void bindItem(BaseMatchItem item) {
    bindMatchItem((MatchItem) item);
  }
  
  public void bindMatchItem(MatchItem matchItem) {
    // Runs the parent binding first, then the fields specific to this card.
    super.bindItem(matchItem);
    // Counts are written only for items with a topic. Otherwise the views are cleared.
    if (!TextUtils.isEmpty(matchItem.getTopicId())) {
      praiseView.setText(String.valueOf(matchItem.getTopicPraises()));
      commentView.setText(String.valueOf(matchItem.getTopicComments()));
    } else {
      praiseView.setText("");
      commentView.setText("");
    }
    professionView.setText(matchItem.getProfession());
    setPlace(matchItem.getPlace());
    bindLevel(matchItem);
  }

  @Override
  public void bind(Object o) {
    bindMatchItem((MatchItem) o);
  }

  @Override
  public float getScreenWidthRatio() {
    // A fixed 0.88 of the screen's smaller side sets this card's width.
    return 0.88f;
  }
}
