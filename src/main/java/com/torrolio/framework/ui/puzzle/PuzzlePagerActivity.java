package com.torrolio.framework.ui.puzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.torrolio.framework.R;
import com.torrolio.framework.events.BackImageEvent;
import com.torrolio.framework.events.HintsClickedEvent;
import com.torrolio.framework.events.StatsClickedEvent;
import com.torrolio.framework.managers.GameManager;
import com.torrolio.framework.managers.PreferencesManager;
import com.torrolio.framework.model.Puzzle;

import java.util.List;

/**
 * Pages through the puzzles of one level, one ScratchPuzzleFragment per page, and answers bus
 * events sent by those pages. The level comes from the launching intent, and the adapter asks the
 * store how many puzzles that level has. While resumed, the activity is registered on the
 * GameManager bus, which carries the hint, stats and back events. Hint choices are passed to the
 * fragment on the current page, found through the tag the adapter gave it.
 */
public class PuzzlePagerActivity extends Activity {

	protected ViewPager viewPager;
	protected GameManager gameManager;
	protected int level;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager);
		gameManager = GameManager.getInstance(this);
		// With no "level" extra, as with a plain launch intent, level 1 is shown.
		level = getIntent().getIntExtra("level", 1);
		viewPager = findViewById(R.id.pager);
		viewPager.setAdapter(new PuzzlePagerAdapter());
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only between onResume and onPause, so bus events posted while paused do not
		// reach this activity.
		gameManager.getBus().register(this);
	}

	@Override
	protected void onPause() {
		gameManager.getBus().unregister(this);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Posted before the parent handles back, so subscribers get the event while the pages
		// still exist.
		gameManager.getBus().post(new BackImageEvent());
		super.onBackPressed();
	}

	@Subscribe
	public void onHintsClicked(HintsClickedEvent e) {
		new AlertDialog.Builder(this).setItems(R.array.hint_names, (dialog, which) -> {
			// The tag "page" plus the position matches the tag instantiateItem used, so this finds
			// the page now on screen.
			ScratchPuzzleFragment page = (ScratchPuzzleFragment) getFragmentManager()
					.findFragmentByTag("page" + viewPager.getCurrentItem());
			// The order of the dialog items decides the hint: 0 removes keys, 1 shows a letter, 2
			// shows info, and any other index erases.
			if (which == 0) {
				page.useRemoveHint();
			} else if (which == 1) {
				page.useShowLetterHint();
			} else if (which == 2) {
				page.useInfoHint();
			} else {
				page.useEraseHint();
			}
		}).show();
	}

	@Subscribe
	public void onStatsClicked(StatsClickedEvent e) {
		// These are fresh copies from the store, so the totals reflect saved progress.
		List<Puzzle> puzzles = gameManager.getPuzzleStore().getPuzzles(level);
		int solved = 0;
		int hints = 0;
		int wrongAnswers = 0;
		for (Puzzle puzzle : puzzles) {
			solved += puzzle.isSolved() ? 1 : 0;
			// One hint count is the sum of all four kinds; one info hint on one puzzle gives 1.
			hints += puzzle.getHintRemoveCount() + puzzle.getHintShowLetterCount()
					+ puzzle.getHintInfoCount() + puzzle.getHintEraseCount();
			wrongAnswers += puzzle.getWrongAnswerCount();
		}
		// The points shown are the total from preferences rather than a sum over this level; the
		// format gets solved, count, points, hints and wrong answers in that order.
		new AlertDialog.Builder(this).setMessage(getString(
				R.string.stats_text, solved, puzzles.size(),
				PreferencesManager.getInstance(this).getTotalPoints(), hints, wrongAnswers)).show();
	}

	protected class PuzzlePagerAdapter extends PagerAdapter {

		/**
		 * Counted once when the adapter is built.
		 */
		protected int count = gameManager.getPuzzleStore().getPuzzles(level).size();

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment page = new ScratchPuzzleFragment();
			Bundle args = new Bundle();
			// The position is stored under this exact key.
			args.putInt("postion", position);
			args.putInt("level", level);
			page.setArguments(args);
			// Committed at once, so the fragment can be found by its tag right after the pager
			// creates the page.
			getFragmentManager().beginTransaction().add(container.getId(), page, "page" + position)
					.commitNowAllowingStateLoss();
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			getFragmentManager().beginTransaction().remove((Fragment) object)
					.commitNowAllowingStateLoss();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page is matched to its fragment through the fragment's own root view.
			return ((Fragment) object).getView() == view;
		}
	}
}
