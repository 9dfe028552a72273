/*
 * A pager page that shows one scratch-image word puzzle, tracks the points still available and
 * saves unfinished progress to preferences. onCreate fetches the shared managers. onCreateView
 * binds the views, registers on the event bus and loads the puzzle for its page and level. It then
 * either shows the winner summary for a solved puzzle, or builds the word board and keyboard and
 * reapplies the saved key and slot state. Progress is written on pause, on view destruction and on
 * BackImageEvent, under keys suffixed with the puzzle id; it is cleared once the puzzle is solved.
 * Hint and wrong-answer handlers re-read the puzzle from the store before bumping a counter, so
 * each update is made on the stored copy.
 */
package com.torrolio.framework.ui.puzzle;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrolio.framework.Constants;
import com.torrolio.framework.R;
import com.torrolio.framework.events.BackImageEvent;
import com.torrolio.framework.events.HintsClickedEvent;
import com.torrolio.framework.events.PuzzleSolvedEvent;
import com.torrolio.framework.events.StatsClickedEvent;
import com.torrolio.framework.board.AnswerSlot;
import com.torrolio.framework.board.KeyboardKey;
import com.torrolio.framework.board.KeyboardView;
import com.torrolio.framework.board.OnBoardListener;
import com.torrolio.framework.board.OnWordCompleteListener;
import com.torrolio.framework.board.OnWrongAnswerListener;
import com.torrolio.framework.board.WordBoard;
import com.torrolio.framework.managers.GameManager;
import com.torrolio.framework.managers.PreferencesManager;
import com.torrolio.framework.managers.PuzzleHelper;
import com.torrolio.framework.model.Puzzle;
import com.torrolio.framework.scratch.ScratchImageView;
import com.torrolio.framework.utils.AutoResizeTextView;
import com.torrolio.framework.utils.ListStorage;
import com.torrolio.framework.utils.PrefsUtil;
import com.torrolio.framework.utils.SoundEffect;
import com.torrolio.framework.utils.SoundManager;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Besides the Fragment lifecycle, this class is driven from the outside through the public hint
 * methods and setters; puzzleHelper receives this fragment itself for the erase hint.
 */
public class ScratchPuzzleFragment extends Fragment {

	/**
	 * Starts at Constants.DEFAULT_POINTS, which is only the fallback. onCreateView replaces it
	 * with the saved value or, for a solved puzzle, with the points stored on the puzzle.
	 */
	protected int points = Constants.DEFAULT_POINTS;
	/**
	 * Pager position read from the fragment arguments; together with level it selects the puzzle,
	 * and it is the base for next/previous navigation.
	 */
	protected int pageNumber;
	protected int level;
	protected Puzzle puzzle;
	protected SoundEffect soundEffect;
	protected GameManager gameManager;
	protected WordBoard wordBoard;
	/**
	 * Set only by setupPuzzle, so both lists stay unset when the view is created for an already
	 * solved puzzle.
	 */
	protected List<AnswerSlot> answerSlots;
	protected List<KeyboardKey> keyboardKeys;
	protected TextView pointsText;
	protected TextView winnerPointsText;
	protected PreferencesManager prefsManager;
	protected FrameLayout inputContainer;
	protected FrameLayout keyboardContainer;
	protected Context context;
	protected PuzzleHelper puzzleHelper;
	protected Button winnerNextButton;
	protected ImageButton nextPuzzleButton;
	protected ImageButton prevPuzzleButton;
	protected LinearLayout winnerSummaryLayout;
	protected TextView winnerText;
	protected AutoResizeTextView winnerLogoName;
	protected LinearLayout winnerPointsContainer;
	protected RelativeLayout pointsToWinContainer;
	/**
	 * Exposed through getScratchImageView so that code given this fragment, such as
	 * puzzleHelper.eraseScratch, can reach the image.
	 */
	protected ScratchImageView scratchImage;
	protected RelativeLayout hintsButton;
	protected Button statsButton;
	/**
	 * Only stored and returned through its setter and getter; nothing in this class reads it
	 * itself.
	 */
	protected float scratchPercentage;

	/**
	 * The points label is set again when the shake ends, using the field's value at that moment.
	 * If another penalty landed during the animation, the label still ends on the latest score.
	 */
	private void showPointsShake() {
		Animation shake = AnimationUtils.loadAnimation(context,
				R.anim.shake);
		shake.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				pointsText.setText("" + points);
			}
		});
		pointsToWinContainer.startAnimation(shake);
	}

	/**
	 * Removes every per-puzzle preference key, so a solved puzzle never reloads half-entered
	 * letters or a reduced score from an earlier attempt.
	 */
	protected void clearSavedState(int puzzleId) {
		PrefsUtil.remove(context, Constants.KEY_PUZZLE_STATE + puzzleId);
		PrefsUtil.remove(context, Constants.KEY_POINTS + puzzleId);
		PrefsUtil.remove(context, Constants.KEY_KEYBOARD_KEYS + puzzleId);
		PrefsUtil.remove(context, Constants.KEY_ANSWER_SLOTS + puzzleId);
	}

	public void setWordBoard(WordBoard wordBoard) {
		this.wordBoard = wordBoard;
	}

	/**
	 * Empty hook for subclasses. It runs once in onCreateView with the stored puzzle, and again
	 * from setupPuzzle with the board's puzzle.
	 */
	protected void onPuzzleSet(Puzzle p) {

	}

	/**
	 * The inputs are hidden before the store update so no more letters can be entered. The puzzle
	 * is re-read by id so the solved flag and points go onto the stored copy. Points are added to
	 * the totals and the saved progress is cleared before PuzzleSolvedEvent is posted.
	 */
	protected void onPuzzleSolved() {
		showWinnerSummary(true);
		inputContainer.setVisibility(View.INVISIBLE);
		keyboardContainer.setVisibility(View.INVISIBLE);
		pointsToWinContainer.setVisibility(View.INVISIBLE);
		hintsButton.setVisibility(View.INVISIBLE);
		statsButton.setVisibility(View.INVISIBLE);
		this.puzzle = gameManager.getPuzzleStore().getPuzzle(
				this.puzzle.getId());
		this.puzzle.setSolved(true);
		this.puzzle.setPoints(points);
		gameManager.getPuzzleStore().updatePuzzle(this.puzzle);
		recordPoints();
		clearSavedState(this.puzzle.getId());
		gameManager.getBus().post(
				new PuzzleSolvedEvent());
	}

	/**
	 * The remove-hint counter only grows when puzzleHelper.removeKeys reports that it removed
	 * something, so a hint that changes nothing is not counted.
	 */
	public void useRemoveHint() {
		if (puzzleHelper.removeKeys(keyboardKeys, wordBoard)) {
			// Increment hint count.
			this.puzzle = gameManager.getPuzzleStore().getPuzzle(
					this.puzzle.getId());
			this.puzzle.setHintRemoveCount(this.puzzle
					.getHintRemoveCount() + 1);
			gameManager.getPuzzleStore().updatePuzzle(this.puzzle);
		}
	}

	/**
	 * Unlike useRemoveHint, the counter grows on every call, whatever revealLetter did.
	 */
	public void useShowLetterHint() {
		puzzleHelper.revealLetter(answerSlots, keyboardKeys, wordBoard);
		// Increment hint count
		this.puzzle = gameManager.getPuzzleStore().getPuzzle(
				this.puzzle.getId());
		this.puzzle.setHintShowLetterCount(this.puzzle
				.getHintShowLetterCount() + 1);
		gameManager.getPuzzleStore().updatePuzzle(this.puzzle);
	}

	public void useInfoHint() {
		puzzleHelper.showInfo(this.puzzle);
		// Increment hint count
		this.puzzle = gameManager.getPuzzleStore().getPuzzle(
				this.puzzle.getId());
		this.puzzle.setHintInfoCount(this.puzzle.getHintInfoCount() + 1);
		gameManager.getPuzzleStore().updatePuzzle(this.puzzle);
	}

	/**
	 * Writes the score and both lists under the same id-suffixed keys that onCreateView and
	 * restoreState read back, so progress survives leaving and returning to the page.
	 */
	protected void savePuzzleState() {
		// Saving points.
		PrefsUtil.putInt(Constants.KEY_POINTS
				+ this.puzzle.getId(), this.points, context);

		// Saving keyboard key state.
		ListStorage.saveKeyboardKeys(context, this.keyboardKeys,
				Constants.KEY_KEYBOARD_KEYS + this.puzzle.getId());
		// Saving answer slot state.
		ListStorage.saveAnswerSlots(context, this.answerSlots,
				Constants.KEY_ANSWER_SLOTS + this.puzzle.getId());

	}

	public ScratchImageView getScratchImageView() {
		return scratchImage;
	}

	public float getScratchPercentage() {
		return scratchPercentage;
	}

	protected void openHints() {
		// Show the hints.
		gameManager.getBus().post(new HintsClickedEvent());
	}

	protected void openStats() {
		// Show the stats.
		gameManager.getBus().post(new StatsClickedEvent());
	}

	/**
	 * Saved entries are matched to the freshly built ones by id with a nested loop. A current key
	 * or slot without a saved match keeps its new state, and a null saved list, meaning nothing
	 * was saved, skips that half. For example, a saved key with id 3 marked used hides current key
	 * 3, marks it used and copies its character and state.
	 */
	protected void restoreState() {
		// Restoring the state of keyboard keys.
		List<KeyboardKey> savedKeys = ListStorage.loadKeyboardKeys(context,
				Constants.KEY_KEYBOARD_KEYS
						+ this.puzzle.getId());
		// Loop through loaded list and load data into current list.
		if (savedKeys != null) {
			for (KeyboardKey currentKey : keyboardKeys) {
				for (KeyboardKey loadedKey : savedKeys) {
					if (loadedKey.getId() == currentKey.getId()) {
						currentKey.setUsed(loadedKey
								.isUsed());
						// A used key's letter is sitting in an answer slot, so its view is hidden
						// to keep the letter from being typed twice.
						if (loadedKey.isUsed()) {
							currentKey.getTextView().setVisibility(
									View.INVISIBLE);
						} else {
							currentKey.getTextView().setVisibility(
									View.VISIBLE);
						}
						currentKey.setCharacter(loadedKey
								.getKeyCharacter());
						currentKey.setState(loadedKey
								.getState());
						currentKey.getTextView()
								.setText(
										loadedKey
												.getKeyCharacter());
					}
				}
			}
		}
		// Reloading answer slots state.
		List<AnswerSlot> savedSlots = ListStorage.loadAnswerSlots(context,
				Constants.KEY_ANSWER_SLOTS
						+ this.puzzle.getId());
		// Loop through loaded list and load data into current list.
		if (savedSlots != null) {
			for (AnswerSlot currentSlot : answerSlots) {
				for (final AnswerSlot savedSlot : savedSlots) {
					if (savedSlot.getId() == currentSlot.getId()) {
						currentSlot.getTextView().setText(
								savedSlot.getSlotCharacter());
						// Need to mark the answer slot with the character in
						// it!
						currentSlot.setCharacter(
								savedSlot.getSlotCharacter());
						currentSlot.setKeyId(savedSlot.getKeyId());
						// Tapping a restored, filled slot takes its letter back. The key whose id
						// the slot recorded is shown again and unmarked. The slot text and
						// character are then cleared and the click-off sound plays.
						currentSlot.getTextView().setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Tapping an empty slot does nothing.
										if (!currentSlot.getTextView().getText()
												.equals("")) {
											for (KeyboardKey key : keyboardKeys) {
												// The key to return is the one recorded in the
												// slot, not whichever key has the same letter.
												if (key.getId() == currentSlot
														.getKeyId()) {
													key.getTextView().setVisibility(
															View.VISIBLE);
													key.setUsed(false);
												}
											}
											currentSlot.getTextView().setText("");
											// Clear the character mark of
											// the answer slot.
											currentSlot.setCharacter("");
											soundEffect
													.play(R.raw.click_off);
											for (AnswerSlot s : answerSlots) {
												if (s.getTextView()
														.isEnabled()) {
													// The color of every enabled slot is reset once a
													// letter is taken back.
													s.getTextView()
															.setTextColor(
																	Color.WHITE);
												}
											}
										}
									}
								});
					}
				}
			}
		}
	}

	/**
	 * Adds this puzzle's current points to the running total kept by puzzleHelper; called once
	 * from onPuzzleSolved.
	 */
	protected void recordPoints() {
		puzzleHelper.addPoints(points);
	}

	/**
	 * The whole fragment is passed so the helper can reach the scratch image through
	 * getScratchImageView; the erase counter then grows on every call.
	 */
	public void useEraseHint() {
		puzzleHelper.eraseScratch(this);

		// Increment hint count
		this.puzzle = gameManager.getPuzzleStore().getPuzzle(
				this.puzzle.getId());
		this.puzzle.setHintEraseCount(this.puzzle.getHintEraseCount() + 1);
		gameManager.getPuzzleStore().updatePuzzle(this.puzzle);
	}

	/**
	 * Points are only deducted while they are above zero. With 30 points and a penalty of 10,
	 * three wrong answers give 20, 10 and 0, after which further wrong answers change nothing.
	 * Both the in-game label and the winner summary label are updated.
	 */
	public void onWrongAnswer() {
		if (points > 0) {
			points = points - Constants.WRONG_ANSWER_PENALTY;
			showPointsShake();
			pointsText.setText("" + points);
			winnerPointsText.setText("" + points);
		}
	}

	/**
	 * Must run before any other method touches a view field; onCreateView calls it first. Each
	 * button delegates to an overridable method, so subclasses can change the behaviour without
	 * rebinding.
	 */
	protected void bindViews(ViewGroup rootView) {
		hintsButton = rootView.findViewById(R.id.hintsBtn);
		hintsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openHints();
			}
		});

		statsButton = rootView.findViewById(R.id.statsBtn);
		statsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openStats();
			}
		});
		pointsText = rootView.findViewById(R.id.pointsToWin);
		pointsToWinContainer = rootView
				.findViewById(R.id.pointsToWinContainer);
		winnerPointsText = rootView.findViewById(R.id.winnerPoints);

		inputContainer = rootView.findViewById(R.id.input_container);
		keyboardContainer = rootView
				.findViewById(R.id.keyboard_container);
		winnerNextButton = rootView.findViewById(R.id.winnerNextBtn);
		winnerNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextPuzzle();
			}
		});
		nextPuzzleButton = rootView.findViewById(R.id.nextPuzzle);
		nextPuzzleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextPuzzle();
			}
		});
		prevPuzzleButton = rootView.findViewById(R.id.prevPuzzle);
		prevPuzzleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prevPuzzle();

			}
		});
		winnerSummaryLayout = rootView
				.findViewById(R.id.winnerSummaryLayout);
		winnerText = rootView.findViewById(R.id.winnerText);
		winnerLogoName = rootView
				.findViewById(R.id.winnerLogoName);
		winnerPointsContainer = rootView
				.findViewById(R.id.winnerPointsContainer);
		scratchImage = rootView.findViewById(R.id.scratchImage);
	}

	/**
	 * Builds a WordBoard from the puzzle name characters and a KeyboardView for that board, filled
	 * with the keyboard characters without spaces. Completing the word leads to onPuzzleSolved and
	 * a wrong answer to the penalty path. Both views go into their containers, and the key and
	 * slot lists are kept for the hints and for restoreState.
	 */
	protected void setupPuzzle(final Puzzle puzzle) {
		// Create a new WordBoard from our puzzle name characters.
		WordBoard wordBoard = new WordBoard(
				puzzle.getNameChars(), context);
		wordBoard.setActivity(getActivity());

		// Create the keyboard for the word board's puzzle.
		KeyboardView keyboardPad = new KeyboardView(
				wordBoard.getPuzzle(), 7, context);
		keyboardPad.setActivity(getActivity());
		keyboardPad.setWordBoard(wordBoard);
		// Initialize the keyboard with the puzzle keyboard characters.
		keyboardPad.setKeyCharacters(puzzle
				.getKeyboardKeyCharsWithoutSpaces());

		// Setting what should happen when you complete a word.
		wordBoard
				.setOnWordCompleteListener(new OnWordCompleteListener() {
					@Override
					public void onWordComplete() {
						onPuzzleSolved();
					}
				});

		// Setting what should happen when you get the answer wrong.
		wordBoard
				.setOnWrongAnswerListener(new OnWrongAnswerListener() {

					@Override
					public void onWrongAnswer() {
						// Need to set the wrong answer count
						Puzzle updated = gameManager.getPuzzleStore()
								.getPuzzle(puzzle.getId());
						updated.setWrongAnswerCount(updated
								.getWrongAnswerCount() + 1);
						gameManager.getPuzzleStore().updatePuzzle(updated);
						ScratchPuzzleFragment.this.onWrongAnswer();
					}
				});

		// Set an empty board listener.
		wordBoard.setOnBoardListener(new OnBoardListener() {

		});

		// Populate input container with an input field.
		inputContainer.removeAllViews();
		View inputView = wordBoard.getInputView();
		inputContainer.addView(inputView);

		// Populate keyboard container with the keyboard.
		keyboardContainer.removeAllViews();
		View keyboardView = keyboardPad.createView(context);
		keyboardContainer.addView(keyboardView);

		// These lists must be set before restoreState runs, since it copies saved data into
		// exactly these objects.
		setKeyboardKeys(keyboardPad.getKeyboardKeys());
		setAnswerSlots(wordBoard.getAnswerSlots());
		setWordBoard(wordBoard);

		onPuzzleSet(wordBoard.getPuzzle());
	}

	public void setScratchPercentage(float scratchPercentage) {
		this.scratchPercentage = scratchPercentage;
	}

	public void setAnswerSlots(List<AnswerSlot> answerSlots) {
		this.answerSlots = answerSlots;
	}

	public void setKeyboardKeys(List<KeyboardKey> keyboardKeys) {
		this.keyboardKeys = keyboardKeys;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	/**
	 * Animated when the puzzle has just been solved; shown without the slide when an already
	 * solved page is opened.
	 */
	public void showWinnerSummary(boolean animate) {
		winnerSummaryLayout.setVisibility(View.VISIBLE);
		winnerPointsContainer.setVisibility(View.VISIBLE);
		if (animate) {
			Animation slideUp = AnimationUtils
					.loadAnimation(context, R.anim.slide_up);
			winnerSummaryLayout.startAnimation(slideUp);
		}
	}

	/**
	 * Wraps to the first page after the last. With 5 pages, page 4 gives 5, which is not below the
	 * count, so the pager goes to 0. The hosting activity must be a PuzzlePagerActivity.
	 */
	protected void nextPuzzle() {
		int nextPosition = (getPageNumber() + 1);
		if (((PuzzlePagerActivity) getActivity()).getViewPager()
				.getAdapter().getCount() <= nextPosition) {
			nextPosition = 0;
		}
		((PuzzlePagerActivity) getActivity()).getViewPager()
				.setCurrentItem(nextPosition);
	}

	/**
	 * Delivered by the Otto bus only between the register in onCreateView and the unregister in
	 * onDestroyView.
	 */
	@Subscribe
	public void onBackImageEvent(BackImageEvent e) {
		savePuzzleState();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is used for the sound, preference and manager singletons, so
		// they do not hold on to the activity.
		context = getActivity().getApplicationContext();
		soundEffect = SoundManager.getSoundEffect(context);
		prefsManager = PreferencesManager.getInstance(context);
		gameManager = GameManager.getInstance(context);
		puzzleHelper = PuzzleHelper.getInstance(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.main_scratch, container, false);

		bindViews(rootView);
		// Events such as BackImageEvent reach this fragment only while its view exists.
		gameManager.getBus().register(this);

		pageNumber = getArguments().getInt("postion");

		this.level = getArguments().getInt("level");

		// The puzzle is looked up by page and level, so the arguments must carry both values for
		// the right puzzle to load.
		puzzle = gameManager.getPuzzle(
				pageNumber, level);

		onPuzzleSet(puzzle);

		// Restore saved points, if any; a solved puzzle shows the points stored on it.
		points = PrefsUtil.getInt(
				Constants.KEY_POINTS + puzzle.getId(), points,
				context);
		// A solved puzzle's stored points override any saved in-progress score.
		if (puzzle.isSolved()) {
			points = puzzle.getPoints();
		}
		pointsText.setText("" + points);
		winnerPointsText.setText("" + points);
		winnerLogoName.setText(puzzle.getName() + "");
		winnerLogoName.resizeText(1000, 120);
		winnerText.setText(gameManager.getWinnerText(puzzle
				.getId())
				+ "");

		// A solved puzzle skips setupPuzzle and restoreState, so no board or keyboard is built and
		// the key and slot lists stay unset.
		if (puzzle.isSolved()) {
			showWinnerSummary(false);
			pointsToWinContainer.setVisibility(View.INVISIBLE);
			hintsButton.setVisibility(View.INVISIBLE);
			statsButton.setVisibility(View.INVISIBLE);
		} else {
			// setupPuzzle must come first: restoreState writes into the lists it creates.
			setupPuzzle(puzzle);
			restoreState();
		}

		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Progress is saved while the views still exist, and the bus is unregistered last so no
		// event reaches a fragment without views.
		savePuzzleState();
		super.onDestroyView();
		gameManager.getBus()
				.unregister(this);

	}

	@Override
	public void onPause() {
		// Saving here as well covers the app going to the background without the view being
		// destroyed.
		savePuzzleState();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Moves the hosting PuzzlePagerActivity's pager one page back from this fragment's page
	 * number.
	 */
	protected void prevPuzzle() {
		int prevPosition = (getPageNumber() - 1);
		if (prevPosition < 0) {
			prevPosition = ((PuzzlePagerActivity) getActivity())
					.getViewPager().getAdapter().getCount();
		}
		((PuzzlePagerActivity) getActivity()).getViewPager()
				.setCurrentItem(prevPosition);
	}

	/**
	 * Public entry point for the winner's next action; it behaves exactly like the next buttons
	 * wired in bindViews.
	 */
	public void winnerNextBtn() {
		nextPuzzle();
	}

}
