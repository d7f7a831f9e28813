/*
 * Hosts the game screen. It loads tasks from TaskFactory and, in onResume, restores the saved task
 * index and the caption, sound and hint preferences. On the first resume it obtains the sound
 * manager on a background thread, then hides the splash, scales the layout and shows the task.
 * DrawView reports through TaskListener: a starting touch hides navigation, and completion fades
 * the drawing into the picture and plays sounds. Prev and next wrap around the task list, the
 * index is saved on pause, and child lock makes back reveal the buttons instead of leaving.
 */
package com.taldetor.android.dots;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.taldetor.android.dots.childlock.ActivityPurger;
import com.taldetor.android.dots.childlock.HomeButtonManager;
import com.taldetor.android.dots.strategy.CaptionStrategy;
import com.taldetor.android.dots.strategy.LettersCaptionStrategy;
import com.taldetor.android.dots.strategy.NumbersCaptionStrategy;

import java.util.List;

public class MainActivity extends BaseActivity implements TaskListener {
    /**
     * SharedPreferences key holding the index of the task to resume at.
     */
    private static final String TASK_INDEX_KEY = "task_index_2";
    /**
     * Design size of the task area; the layout and DrawView coordinates are scaled down from it.
     */
    private static final int ORIGINAL_WIDTH = 1250;
    private static final int ORIGINAL_HEIGHT = 750;
    public static final boolean VISUAL_DEBUG = false;

    private SharedPreferences mPreferences;
    private Handler mHandler;

    private SoundManager mSoundManager;
    private int mTaskIndex;
    private List<Task> mTasks;
    private DrawView mDrawView;
    private ImageView mImageView;
    private ImageView mBg;
    private FrameLayout mContainer;
    private View mPrevButton;
    private View mNextButton;
    private View mHomeButton;
    private View mSplashScreen;

    private HomeButtonManager mHomeButtonManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.main);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mHandler = new Handler();
        mTasks = new TaskFactory(this).createTasks();
        mHomeButtonManager = new HomeButtonManager(this);

        mImageView = (ImageView) findViewById(R.id.image);
        mBg = (ImageView) findViewById(R.id.bg);
        mDrawView = (DrawView) findViewById(R.id.draw_view);
        mDrawView.setTaskListener(this);
        mContainer = (FrameLayout) findViewById(R.id.task_container);
        mPrevButton = findViewById(R.id.prev_button);
        mNextButton = findViewById(R.id.next_button);
        mHomeButton = findViewById(R.id.home_button);
        registerNavigationButtonListeners();

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the revealed picture replays the current task's audio.
                Task task = mTasks.get(mTaskIndex);
                mSoundManager.playTaskAudio(task.getAudioResource());
            }
        });

        mSplashScreen = findViewById(R.id.splash_screen);
        mSplashScreen.setBackgroundResource(DrawableUtils.getDrawableResourceByResolution(getResources(), "kids_bg"));
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    }

    private void registerNavigationButtonListeners() {
        mPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousTask();
            }
        });
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextTask();
            }
        });
        mHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mHomeButtonManager.isChildLockEnabled()) {
            mHomeButtonManager.setupHomeReplacement();
            ActivityPurger.startActivityPurgers(this);
        }

        // An out-of-range stored index falls back to the first task.
        mTaskIndex = mPreferences.getInt(TASK_INDEX_KEY, 0);
        if (mTaskIndex >= mTasks.size()) {
            mTaskIndex = 0;
        }

        // These are re-read on every resume, so changes made to the preferences apply to the next
        // drawing.
        mDrawView.setCaptionStrategy(getCaptionStrategy());
        mDrawView.setSoundEnabled(isSoundEnabled());
        mDrawView.setHintMode(getHintMode());

        // mSoundManager stays null until the loader thread sets it, so the splash-and-load
        // sequence starts only while it is unset.
        if (mSoundManager == null) {
            hideNavigationButtons();
            initSoundManagerAndShowTask();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // The search key is swallowed
        } else if (mHomeButtonManager.isChildLockEnabled() && keyCode == KeyEvent.KEYCODE_BACK) {
            showNavigationButtons();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void initSoundManagerAndShowTask() {
        mBg.setImageResource(getCurrentTask().getBackgroundResource(this));
        // SoundManager.getInstance runs off the UI thread. The posted runnable goes through
        // mHandler, which was created on the UI thread in onCreate, so the view changes run there,
        // after a 1.5 s splash delay.
        new Thread() {
            @Override
            public void run() {
                mSoundManager = SoundManager.getInstance(MainActivity.this);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSplashScreen.setVisibility(View.GONE);
                        // Uses mBg's measured width and height, so it runs here after the splash
                        // delay rather than in onCreate.
                        setupDimensions();
                        showTask();
                        showNavigationButtons();
                        showMenuButtonDescription();
                    }
                }, 1500);
            }
        }.start();
    }

    private HintMode getHintMode() {
        // valueOf throws IllegalArgumentException if the stored string is not exactly ALWAYS,
        // DELAY or NEVER.
        return HintMode.valueOf(mPreferences.getString("hint_mode", "DELAY"));
    }

    @Override
    protected void onPause() {
        storeTaskIndex();
        super.onPause();
    }

    @Override
    public void onTaskStarted() {
        hideNavigationButtons();
    }

    @Override
    public void onTaskCompleted() {
        // The drawing fades out while the picture fades in, both over 2 s after a 0.5 s offset.
        // fillAfter keeps the final alpha.
        mDrawView.startAnimation(createAnimation(1, 0));
        mImageView.setVisibility(View.VISIBLE);
        mImageView.startAnimation(createAnimation(0, 1));
        // Runs 500 ms after the fades start, so the replica and the navigation buttons come
        // shortly after the picture begins appearing.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPreferences.getBoolean("sound_on_appearing_enabled", true)) {
                    mSoundManager.playReplica();
                }
                nameImage(mTaskIndex);
                showNavigationButtons();
            }
        }, 500);
    }

    @Override
    public void onNewTask() {
        increaseIndex();
        showTask();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu key only toggles the navigation buttons; returning false keeps the options menu
        // from opening.
        toggleNavigation();
        return false;
    }

    private boolean isSoundEnabled() {
        return mPreferences.getBoolean("sound_enabled", true);
    }

    private AlphaAnimation createAnimation(int fromAlpha, int toAlpha) {
        AlphaAnimation result = new AlphaAnimation(fromAlpha, toAlpha);
        result.setFillAfter(true);

        result.setDuration(2000);
        result.setStartOffset(500);
        return result;
    }

    private void showNextTask() {
        increaseIndex();
        showTask();
    }

    private void showPreviousTask() {
        decreaseIndex();
        showTask();
    }

    private void showTask() {
        Task task = getCurrentTask();
        // reset runs first, and clearAnimation removes the kept faded-out state, so the new
        // drawing is visible again.
        mDrawView.reset(task.getDots());
        mDrawView.clearAnimation();
        mDrawView.requestFocus();
        releaseResources();
        mBg.setImageResource(task.getBackgroundResource(this));
        mImageView.setImageResource(task.getImageResource());
        mImageView.setVisibility(View.GONE);
        mImageView.clearAnimation();
        // The new task's audio is passed to the sound manager, which nameImage and the picture tap
        // later play.
        mSoundManager.addTaskAudio(task.getAudioResource());
    }

    private Task getCurrentTask() {
        return mTasks.get(mTaskIndex);
    }

    private CaptionStrategy getCaptionStrategy() {
        String caption = mPreferences.getString("caption", "numbers");
        CaptionStrategy result;
        if (caption.equals("numbers")) {
            // The preference is "offset,step", e.g. the default "1,1" gives offset 1 and step 1. A
            // value without a comma or with a non-integer part throws.
            String sequence = mPreferences.getString("sequence", "1,1");
            int offset = Integer.parseInt(sequence.split(",")[0]);
            int step = Integer.parseInt(sequence.split(",")[1]);
            result = new NumbersCaptionStrategy(offset, step);
        } else {
            // Any caption value other than "numbers" selects letters, and only "upper_case" makes
            // them upper case.
            result = new LettersCaptionStrategy(caption.equals("upper_case"));
        }
        return result;
    }

    private void storeTaskIndex() {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(TASK_INDEX_KEY, mTaskIndex);
        editor.commit();
    }

    private void increaseIndex() {
        // Wraps forward, e.g. with 5 tasks index 4 becomes 0.
        mTaskIndex = (mTaskIndex + 1) % mTasks.size();
    }

    private void decreaseIndex() {
        // Adding the size keeps the left operand non-negative, so 0 becomes (0 - 1 + 5) % 5 = 4
        // with 5 tasks.
        mTaskIndex = (mTaskIndex - 1 + mTasks.size()) % mTasks.size();
    }

    private void hideNavigationButtons() {
        mPrevButton.setVisibility(View.GONE);
        mNextButton.setVisibility(View.GONE);
        mHomeButton.setVisibility(View.GONE);
    }

    private void showNavigationButtons() {
        mPrevButton.setVisibility(View.VISIBLE);
        mNextButton.setVisibility(View.VISIBLE);
        mHomeButton.setVisibility(View.VISIBLE);
    }

    private void toggleNavigation() {
        if (mPrevButton.getVisibility() == View.VISIBLE) {
            hideNavigationButtons();
        } else {
            showNavigationButtons();
        }
    }

    private void showMenuButtonDescription() {
        Toast.makeText(this, R.string.menu_button_description, Toast.LENGTH_SHORT).show();
    }

    private void releaseResources() {
        mImageView.setImageDrawable(null);
        mBg.setBackgroundDrawable(null);
        // Drops the old picture and background before new images are set, and asks the VM to
        // collect them.
        System.gc();
    }

    private void nameImage(final int taskIndex) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only speaks if the user has not moved to another task during the 2.2 s delay.
                if (taskIndex == mTaskIndex) {
                    Task task = mTasks.get(taskIndex);
                    if (mPreferences.getBoolean("voice_for_image_enabled", true)) {
                        mSoundManager.playTaskAudio(task.getAudioResource());
                    }
                }
            }
        }, 2200);
    }

    private void setupDimensions() {
        int screenWidth = mBg.getWidth();
        int screenHeight = mBg.getHeight();
        // Only shrinks the area: screens at least 1250x750 keep the ratio at 1 and the default
        // layout.
        if (screenWidth < ORIGINAL_WIDTH || screenHeight < ORIGINAL_HEIGHT) {
            float ratio;
            // For 480x320 the formula would give min(0.384, 0.427) = 0.384; this case uses 0.41
            // instead.
            if (screenWidth == 480 && screenHeight == 320) {
                // Fixed ratio for 480x320 screens
                ratio = 0.41f;
            } else {
                float widthRatio = screenWidth / (ORIGINAL_WIDTH * 1f);
                float heightRatio = screenHeight / (ORIGINAL_HEIGHT * 1f);
                // The smaller ratio keeps the aspect ratio and fits both sides. For 1024x600 the
                // ratios are 0.819 and 0.8, so the area becomes 1000x600.
                ratio = Math.min(widthRatio, heightRatio);
            }
            int width = (int) (ORIGINAL_WIDTH * ratio);
            int height = (int) (ORIGINAL_HEIGHT * ratio);
            mContainer.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
            mDrawView.setScalingRatio(ratio);
        }
    }
}
