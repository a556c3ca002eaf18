/*
 * Extends the anchor card row with a love count and a rank number. bindViews looks up the two
 * extra TextViews after the parent's views, and bindAnchor fills them after the parent has bound
 * the shared card fields. bind casts the adapter item to Anchor, so any other item type throws
 * ClassCastException.
 */
package com.ellelor.dongdong.viewholder;

import android.view.View;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.Anchor;

public class AnchorHolder extends AnchorCardHolder {

    private TextView loveText;
    private TextView positionText;

    public AnchorHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        loveText = (TextView) view.findViewById(R.id.anchor_love);
        positionText = (TextView) view.findViewById(R.id.position);
        // Fake bold is set once on the paint when views are bound, and the TextView keeps it on
        // every later bind.
        positionText.getPaint().setFakeBoldText(true);
    }

    @Override
    public void bindAnchor(Anchor anchor) {
        super.bindAnchor(anchor);
        loveText.setTextSize(14);
        loveText.setText(loveText.getContext().getString(R.string.anchor_love_count, anchor.getLoves()));
        // isLargeText returns false in this class, so the small red heart is the drawable chosen
        // here.
        int res = isLargeText() ? R.drawable.anchor_item_love_red_large : R.drawable.anchor_item_love_red;
        loveText.setCompoundDrawables(loadDrawable(loveText.getContext(), res), null, null, null);
        // Shows getAdapterPosition() plus 3; for example, a position of 0 shows "3".
        positionText.setText(String.valueOf(getAdapterPosition() + 3));
    }

    @Override
    public void bind(Object item) {
        bindAnchor((Anchor) item);
    }

    @Override
    protected boolean isLargeText() {
        return false;
    }

}
