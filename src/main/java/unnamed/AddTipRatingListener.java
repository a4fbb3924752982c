package unnamed;

import android.widget.RatingBar;

import com.quararex.uvanmobile.PageAddTip;

/**
 * Rating bar of PageAddTip: keeps the rating in half stars (1..10, the scale of a tip's score)
 * and shows the label of the star it reaches (e.g. 3.5 stars: 7, "Very good").
 */
public class AddTipRatingListener implements RatingBar.OnRatingBarChangeListener {

    final PageAddTip page;

    public AddTipRatingListener(PageAddTip page) {
        this.page = page;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        int score = PageAddTip.setRating(page, Math.round(rating * 2));
        if (score > 0) {
            PageAddTip.getRatingHint(page).setText(PageAddTip.getRatingLabels(page)[(score - 1) / 2]);
        } else {
            PageAddTip.getRatingHint(page).setText("");
        }
    }
}
