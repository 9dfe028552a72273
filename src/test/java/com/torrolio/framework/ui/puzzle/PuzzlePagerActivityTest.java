/*
 * Robolectric tests that drive the pager activity through its views: typing by clicking keys,
 * choosing hints in the dialog, switching pages and reading saved state back through PuzzleStore
 * and ListStorage. Native graphics mode lets the scratch cover be drawn into a bitmap and its
 * pixels read. Each test launches a new activity with no extras, so level 1 is shown; its first
 * answer is APPLE and it has four puzzles.
 */
package com.torrolio.framework.ui.puzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.view.*;
import android.widget.*;

import com.torrolio.framework.board.KeyboardKey;
import com.torrolio.framework.managers.*;
import com.torrolio.framework.utils.ListStorage;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzlePagerActivityTest {

	private PuzzlePagerActivity activity;
	private PuzzleStore store;

	@Before
	public void launch() {
		// The package's launch intent carries no "level" extra, so the activity falls back to
		// level 1.
		activity = Robolectric.buildActivity(PuzzlePagerActivity.class, RuntimeEnvironment.getApplication()
				.getPackageManager().getLaunchIntentForPackage("com.torrolio.framework")).setup().get();
		store = GameManager.getInstance(activity).getPuzzleStore();
	}

	private ScratchPuzzleFragment page(int position) {
		// Setting the current item without animation makes the pager create the page and its
		// neighbours before the tag lookup.
		activity.getViewPager().setCurrentItem(position, false);
		return (ScratchPuzzleFragment) activity.getFragmentManager().findFragmentByTag("page" + position);
	}

	private void type(ScratchPuzzleFragment page, String letters) {
		for (char letter : letters.toCharArray()) {
			for (KeyboardKey key : page.keyboardKeys) {
				// Each letter clicks the first unused key with that letter, the same choice a
				// player would have.
				if (!key.isUsed() && key.getKeyCharacter().equals("" + letter)) {
					key.getTextView().performClick();
					break;
				}
			}
		}
	}

	private void hint(ScratchPuzzleFragment page, int which) {
		page.hintsButton.performClick();
		// The hint number is the dialog item index: 0 removes keys, 1 shows a letter, 2 shows
		// info, 3 erases.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	private TextView slot(ScratchPuzzleFragment page, int slot) {
		return page.answerSlots.get(slot).getTextView();
	}

	private int pixel(View view, int x, int y) {
		// Draws the whole view into a bitmap of its size and returns the color at one point.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	@Test
	public void startShowsTheFirstPuzzleWhoseKeysFillAndEmptyItsSlots() {
		ScratchPuzzleFragment page = page(0);
		// 100 is the default points; five slots match the five letters of APPLE.
		assertEquals("100", page.pointsText.getText().toString());
		assertEquals(5, page.answerSlots.size());
		// Five letters pad to 14 keys, which is two rows of 7.
		assertEquals(2, ((GridLayout) page.keyboardContainer.getChildAt(0)).getRowCount());
		type(page, "A");
		View key = page.keyboardKeys.get(page.answerSlots.get(0).getKeyId()).getTextView();
		assertEquals("A", slot(page, 0).getText().toString());
		assertFalse(key.isShown());
		slot(page, 0).performClick();
		assertEquals("", slot(page, 0).getText().toString());
		assertTrue(key.isShown());
	}

	@Test
	public void wrongAnswersCostThePenaltyDownToZeroThatStays() {
		ScratchPuzzleFragment page = page(1);
		// Typing the nine letters in reverse fills all slots wrongly, so the check fails once.
		type(page, "REWOLFNUS");
		// 90 is 100 less one penalty of 10.
		assertEquals("90", page.pointsText.getText().toString());
		assertEquals(1, store.getPuzzle(2).getWrongAnswerCount());
		assertEquals(Color.RED, slot(page, 0).getCurrentTextColor());
		// Each pass frees the last slot and types S again, giving another wrong answer; nine more
		// penalties take 90 to 0.
		for (int i = 0; i < 9; i++) {
			slot(page, 8).performClick();
			type(page, "S");
		}
		// Page 3 lies two pages away, outside the pager's default offscreen range, so page 1 is
		// rebuilt when it is shown again.
		page(3);
		assertEquals("0", page(1).pointsText.getText().toString());
	}

	@Test
	public void solvingRecordsThePointsShowsInTheStatsAndTheSummaryStays() {
		ScratchPuzzleFragment page = page(0);
		// The info hint shows the puzzle info as a toast.
		hint(page, 2);
		assertEquals("A fruit.", ShadowToast.getTextOfLatestToast());
		type(page, "APPLE");
		assertEquals(100, store.getPuzzle(1).getPoints());
		assertEquals(100, PreferencesManager.getInstance(activity).getTotalPoints());
		page(1).statsButton.performClick();
		// A solved puzzle, one hint and 100 points appear here; the stats come through page 1's
		// button but cover the whole level.
		assertEquals("Solved: 1 of 4\nPoints: 100\nHints used: 1\nWrong answers: 0",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Leaving and returning rebuilds page 0, which must now show the solved summary with no
		// keyboard.
		page(3);
		page = page(0);
		assertTrue(page.winnerSummaryLayout.isShown());
		assertEquals(0, page.keyboardContainer.getChildCount());
		assertEquals("100", page.winnerPointsText.getText().toString());
	}

	@Test
	public void previousAndNextWrapAround() {
		// With four pages, previous from 0 wraps to 3 and next from 3 wraps to 0.
		page(0).prevPuzzleButton.performClick();
		assertEquals(3, activity.getViewPager().getCurrentItem());
		page(3).nextPuzzleButton.performClick();
		assertEquals(0, activity.getViewPager().getCurrentItem());
	}

	@Test
	public void removeHintHidesTheKeysNotInTheAnswerAndCountsOnce() {
		ScratchPuzzleFragment page = page(0);
		hint(page, 0);
		// The second use finds nothing left to hide, so the count stays at 1.
		hint(page, 0);
		for (KeyboardKey key : page.keyboardKeys) {
			assertEquals("APPLE".contains(key.getKeyCharacter()), key.getTextView().isShown());
		}
		assertEquals(1, store.getPuzzle(1).getHintRemoveCount());
	}

	@Test
	public void showLetterHintsGiveWrongLettersBackAndSolve() {
		ScratchPuzzleFragment page = page(0);
		// PA puts both letters in the wrong places. The first hint takes both back and places A in
		// slot 0, and each of the next four fills the next slot, the fifth finishing APPLE.
		type(page, "PA");
		for (int i = 0; i < 5; i++) {
			hint(page, 1);
		}
		assertTrue(store.getPuzzle(1).isSolved());
	}

	@Test
	public void progressIsSavedOnBackAndSurvivesTwoLeaveAndReturnCycles() {
		ScratchPuzzleFragment page = page(0);
		// Typing after a detach and reattach checks that keys and slots still work on the rebuilt
		// view.
		activity.getFragmentManager().beginTransaction().detach(page).commitNow();
		activity.getFragmentManager().beginTransaction().attach(page).commitNow();
		type(page, "AP");
		int keyId = page.answerSlots.get(0).getKeyId();
		activity.onBackPressed();
		// Back saves the slots under answer_slots_ plus puzzle id 1, and slot 1 holds the typed P.
		assertEquals("P", ListStorage.loadAnswerSlots(activity, "answer_slots_1").get(1).getSlotCharacter());
		// Each cycle moves two pages away and back, so page 0 is built anew twice.
		for (int i = 0; i < 2; i++) {
			page(3);
			page = page(0);
		}
		assertEquals("P", slot(page, 1).getText().toString());
		View key = page.keyboardKeys.get(keyId).getTextView();
		assertFalse(key.isShown());
		// The restored slot still knows its key id, so taking it back shows that key again.
		slot(page, 0).performClick();
		assertTrue(key.isShown());
	}

	@Test
	public void dragClearsTheCoverAlongItsPathAndEraseHintClearsAll() {
		ScratchPuzzleFragment page = page(0);
		View image = page.scratchImage;
		// A drag along y = 50 with the 40 px stroke clears roughly y 30 to 70, so (100, 50) is
		// cleared while (100, 150) stays gray.
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 50, 0));
		assertNotEquals(Color.GRAY, pixel(image, 100, 50));
		assertEquals(Color.GRAY, pixel(image, 100, 150));
		hint(page, 3);
		assertNotEquals(Color.GRAY, pixel(image, 100, 150));
	}
}
