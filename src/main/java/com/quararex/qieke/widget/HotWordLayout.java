/*
 * Shows a page of up to 15 search words as scattered labels, each with a random colour and size,
 * in a grid of 15 cells: 5x3 in portrait, 3x5 in landscape. setWords stores the list and fills the
 * 15 slot records from the current page. An onLayout with a size change builds the cell grid,
 * randomizes each slot's colour, size, cell and jitter, and writes each label's box into its
 * layout params; the child loop in onLayout then places the labels from those params. nextPage and
 * refresh randomize again for the next or the same page. dispatchClick forwards a selection to the
 * registered listener.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.qieke.basetype.SearchTag;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import junit.framework.Assert;

import unnamed.BaseResult;
import unnamed.HotWordClickListener;
import unnamed.HotWordItem;
import unnamed.HotWordSelectListener;
import unnamed.Logger;
import unnamed.ScreenUtil;

public class HotWordLayout extends RelativeLayout {

	private static final String TAG = HotWordLayout.class.getSimpleName();

	protected LayoutInflater inflater;
	protected ArrayList words;
	HotWordSelectListener listener;

	private int cellWidth;
	private int cellHeight;
	private int offsetX;
	private int offsetY;
	private int rowCount;
	private int columnCount;
	private int pageCount;
	private int pageIndex;
	private ArrayList slots;
	/**
	 * Static, so the colour and size arrays are read from resources once and shared by every
	 * instance.
	 */
	private static int[] colors;
	private static int[] textSizes;
	/**
	 * Added to each chosen text size, in dip.
	 */
	private int sizeOffset = 3;
	private float density;
	private final TextPaint textPaint = new TextPaint();

	public HotWordLayout(Context context) {
		super(context);
		init(context);
	}

	public HotWordLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HotWordLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.STROKE);
		words = new ArrayList();
		density = context.getResources().getDisplayMetrics().density;
		inflater = LayoutInflater.from(context);
		slots = new ArrayList();

		if (colors == null) {
			colors = this.getResources().getIntArray(R.array.hot_word_color);
		}
		if (textSizes == null) {
			textSizes = this.getResources().getIntArray(
					R.array.hot_word_text_size);
		}

		// set up child views
		for (int i = 0; i < 15; i++) {
			// One slot record per child label; layoutWords pairs slot i with child i, so both
			// lists must stay at 15.
			slots.add(new HotWordItem(this));
			TextView child = new TextView(context);
			child.setSingleLine();
			addView(child);
		}
	}

	private void randomizeSlots() {
		if (rowCount == 0) {
			return; // Wait for ONLAYOUT
		}

		// pickRandomIndices asserts that there are at least 15 colours; the 15 colour indices it
		// picks are distinct.
		Integer[] nra = new Integer[15];
		Integer[] indices = (Integer[]) pickRandomIndices(colors.length,
				15).toArray(nra);
		nra = new Integer[15];
		// With 15 cells, the position set holds every cell from 0 to 14 once, so each slot gets
		// its own cell.
		Integer[] positions = (Integer[]) pickRandomIndices(rowCount * columnCount,
				15).toArray(nra);

		Random random = new Random();
		int length = textSizes.length;

		for (int i = 0; i < 15; i++) {
			HotWordItem item = (HotWordItem) slots.get(i);
			// The slot record's fields are reused: index holds the colour value, width the text
			// size in dip and height the cell number; offsetX and offsetY are jitter fractions in
			// [0, 1).
			item.index = colors[indices[i]];
			item.width = textSizes[random.nextInt(length)] + sizeOffset;
			item.offsetX = random.nextFloat();
			item.offsetY = random.nextFloat();
			item.height = positions[i];
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		/*
		 * Initialization - called when the layout has changed
		 */
		if (changed) {
			float f1 = getResources().getDisplayMetrics().widthPixels;
			float f2 = getResources().getDisplayMetrics().heightPixels;
			boolean isPortrait;

			// Above Donut, the screen's pixel size decides the orientation; otherwise the view
			// counts as portrait unless it is at least twice as wide as it is tall.
			if (ScreenUtil.getSdkVersion() > Build.VERSION_CODES.DONUT) { // get
																			// screen
																			// orientation
				isPortrait = (int) f1 <= (int) f2;
			} else {
				isPortrait = getWidth() < getHeight() * 2;
			}

			if (isPortrait) {
				// matrix slots - 5 rows, 3 columns in portrait mode
				rowCount = 5;
				columnCount = 3;
			} else { // landscape
				rowCount = 3;
				columnCount = 5;
			}

			// the control's width
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			// Integer division leaves a remainder, which is split into equal margins on both
			// sides: a width of 1001 over 3 columns gives cells of 333 and an offsetX of 1.
			cellWidth = width / columnCount;
			offsetX = (width - columnCount * cellWidth) / 2;

			// the control's height
			int hight = getHeight() - getPaddingTop() - getPaddingBottom();
			cellHeight = hight / rowCount;
			offsetY = (hight - rowCount * cellHeight) / 2;

			randomizeSlots();
			layoutWords();
		}

		/* Layout words */
		int count = getChildCount();
		// Children are placed only here, without super.onLayout. The four margins set by
		// layoutWords are used as the absolute left, top, right and bottom inside the padding.
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			if (v.getVisibility() != GONE) {
				LayoutParams params = (LayoutParams) v.getLayoutParams();
				Logger.getInstance().info(
						TAG,
						i + " left=" + (params.leftMargin + getPaddingLeft())
								+ ", top=" + (params.topMargin + getPaddingTop())
								+ ", right="
								+ (params.rightMargin + getPaddingLeft())
								+ ", bottom="
								+ (params.bottomMargin + getPaddingTop()));
				v.layout(params.leftMargin + getPaddingLeft(),
						params.topMargin + getPaddingTop(), params.rightMargin
								+ getPaddingLeft(), params.bottomMargin
								+ getPaddingTop());
			}
		}
	}

	public void nextPage() {
		if (pageCount == 0) {
			return;
		}
		pageIndex++;
		// Wraps around: with 3 pages, index 2 advances to 0.
		pageIndex %= pageCount;
		// Texts are refilled first, so the new randomization and layout show the new page.
		updateSlotTexts();
		refresh();
	}

	public void refresh() {
		if (pageCount == 0) {
			return;
		}
		randomizeSlots();
		layoutWords();
	}

	private void updateSlotTexts() {
		if (words == null || words.isEmpty() || slots.isEmpty()) {
			return;
		}
		// Slots past the end of the list get null, and layoutWords hides their labels; a last page
		// with 4 words therefore shows 4 labels.
		int startIndex = pageIndex * 15;
		int count = 15;
		for (int i = 0; i < count; i++) {
			HotWordItem item = (HotWordItem) slots.get(i);
			SearchTag searchHotTag = (SearchTag) getWord(startIndex + i);
			if (searchHotTag != null) {
				item.word = searchHotTag.tagName;
			} else {
				item.word = null;
			}
		}
	}

	/**
	 * Picks n distinct random integers from the range [0, max).
	 * 
	 * @param max
	 * @param n
	 * @return
	 */
	public static Set pickRandomIndices(int max, int n) {
		// Fails with an assertion error when n exceeds max.
		Assert.assertTrue("invalid max and n params", max - n >= 0);
		Random random = new Random();
		Set picked = new HashSet(n);
		// For each i from max-n up to max-1, a random value in [0, i] is taken, or i itself if
		// that value is already picked. i cannot be in the set yet, because earlier rounds only
		// drew values below i, so each round adds one element and the set ends with exactly n.
		// Example with max 5 and n 2: i=3 picks 1, then i=4 draws 1 again and takes 4, giving {1,
		// 4}.
		for (int i = max - n; i < max; i++) {
			int pos = random.nextInt(i + 1);
			Integer element = Integer.valueOf(pos);
			if (picked.contains(element)) {
				element = Integer.valueOf(i);
			}
			picked.add(element);
		}
		return picked;
	}

	public void setWords(ArrayList hotTags) {
		// The words are copied, so later changes to the caller's list do not reach this view; a
		// null argument leaves the list empty.
		words.clear();
		if (hotTags != null) {
			words.addAll(hotTags);
		}
		pageIndex = 0;
		// for indicate has data or no data
		if (words == null || words.isEmpty()) {
			pageCount = 0;
		} else {
			// Pages of 15, rounded up: 31 words give 3 pages.
			pageCount = (int) FloatMath.ceil(words.size()
					/ (float) 15);
			// Only the slot texts change here; the labels on screen update after refresh, nextPage
			// or a changed onLayout.
			updateSlotTexts();
		}
	}

	public BaseResult getWord(int position) {
		if (words == null) {
			return null;
		}
		// Out-of-range positions, including the unused tail of the last page, return null.
		if (position < words.size() && position >= 0) {
			BaseResult result = (BaseResult) words.get(position);
			return result;
		}
		return null;
	}

	/**
	 * Update the layout according the words and slots records
	 */

	private void layoutWords() {
		if (rowCount == 0) {
			return;
		}

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			TextView word = (TextView) getChildAt(i);
			HotWordItem slot = (HotWordItem) slots.get(i);
			// Slots without a word hide their label; onLayout also skips GONE children.
			if (TextUtils.isEmpty(slot.word)) {
				word.setVisibility(View.GONE);
				continue;
			} else {
				word.setVisibility(View.VISIBLE);
			}
			word.setTextColor(slot.index);
			word.setTextSize(TypedValue.COMPLEX_UNIT_DIP, slot.width);
			LayoutParams params = (LayoutParams) word.getLayoutParams();
			int position = slot.height;
			// Box of grid
			RectF grid = new RectF();
			// Cells are numbered row by row: with 3 columns, cell 7 is column 1, row 2, so its box
			// starts at offsetX + cellWidth and offsetY + 2 * cellHeight.
			grid.left = offsetX + position % columnCount * cellWidth;
			grid.right = grid.left + cellWidth;
			grid.top = position / columnCount * cellHeight + offsetY;
			grid.bottom = grid.top + cellHeight;

			// Box of text
			textPaint.setTextSize(word.getTextSize());
			int textWidth = (int) FloatMath.ceil(textPaint
					.measureText(slot.word));
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			int textHeight = (int) FloatMath.ceil(fm.bottom - fm.top);
			// The label starts at a random point within the first 80% of the cell's free space. A
			// cell 100 wide, text 60 wide and offsetX 0.5 give left = grid.left + 16; text wider
			// than the cell moves left of the cell's edge.
			int left = (int) (grid.left + 0.8f * slot.offsetX
					* (grid.width() - textWidth));
			int right = left + textWidth;
			int top = (int) (grid.top + 0.8f * slot.offsetY
					* (grid.height() - textHeight));
			int bottom = top + textHeight;
			// Set up the text label
			params.setMargins(left, top, right, bottom);
			word.setLayoutParams(params);
			word.setText(slot.word);
			word.setTag(new Integer(i));
			word.setOnClickListener(new HotWordClickListener(this));
			Logger.getInstance().debug(
					TAG,
					i + " text=" + slot.word + ", size=" + slot.width
							+ ", width=" + textWidth + ", height=" + textHeight);
			Logger.getInstance().debug(
					TAG,
					i + " left=" + (getPaddingLeft() + left) + ", top="
							+ (getPaddingTop() + top) + ", right="
							+ (getPaddingLeft() + right) + ", bottom="
							+ (getPaddingTop() + bottom));
		}
		// Every layout pass plays the opening animation on the whole view.
		Animation openAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.push_center_in);
		startAnimation(openAnimation);
	}

	public void setListener(HotWordSelectListener hotWordSelectListener) {
		this.listener = hotWordSelectListener;

	}

	public boolean dispatchClick(int childIndex, String lableText) {
		if (listener != null) {
			// The click sound plays only when a listener exists; the return value tells whether
			// the click was forwarded.
			playSoundEffect(SoundEffectConstants.CLICK);
			listener.onHotWordSelected(childIndex, lableText);
			return true;
		}
		return false;
	}
}
