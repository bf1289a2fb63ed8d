/*
 * Shows one streak milestone in a dialog at the bottom of the screen, either as earned or as a
 * hidden picture. The static entry point creates an instance, and its constructor does all the
 * work. It reads the record streak, inflates the layout and finds the views. It then fills them in
 * two passes: first the rewards, image and texts, then the line counting days to the next
 * milestone. Whether the milestone counts as earned comes from comparing enum positions, and that
 * flag drives most visibility choices. The read-only flag changes the button label, hides the
 * achievements link and changes how days left are counted.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetra.aquareminder.R;

public class AchievementDialog {

    private Context context;
    /**
     * The milestone this dialog describes; every image, text and reward choice is keyed on it.
     */
    private StreakLength achievement;
    /**
     * Holds the record streak from getRecordDay; both the earned flag and the days-left text
     * compare against it.
     */
    private StreakLength currentAchievement;
    private StreakLength lastAchievement;
    /**
     * Set once in the constructor, before either update pass reads it.
     */
    private boolean achieved;
    private boolean readOnly;
    private ImageView achievementImage;
    private TextView titleText;
    private TextView descriptionText;
    private View rewardsContainer;
    private View assistantReward;
    private View giftReward;
    private View saleReward;
    private ImageView assistantImage;
    private TextView saleText;
    private TextView timeToAchievements;
    private View goToAchievements;
    private Button okButton;

    /**
     * A null milestone shows nothing. The instance is not kept, because the dialog's listeners
     * hold the references they need.
     */
    public static void show(Context context, StreakLength achievement, boolean readOnly) {
        if (achievement == null) {
            return;
        }

        new AchievementDialog(context, achievement, readOnly);
    }

    private AchievementDialog(Context context, StreakLength achievement, boolean readOnly) {
        this.context = context;
        this.achievement = achievement;
        this.readOnly = readOnly;
        currentAchievement = WaterPreferences.getInstance().getRecordDay();
        lastAchievement = WaterPreferences.getInstance().getCurrentDayLevel();
        // This relies on StreakLength declaring its constants in order of length. A record of
        // DAY_0 never earns anything, not even DAY_0 itself.
        achieved = (currentAchievement != StreakLength.DAY_0) && currentAchievement.ordinal() >= achievement.ordinal();

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps cannot close the dialog, so only the shared click listener
        // below dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.achievement_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().setGravity(Gravity.BOTTOM);

        achievementImage = dialog.findViewById(R.id.achievement_image);
        titleText = dialog.findViewById(R.id.title);
        descriptionText = dialog.findViewById(R.id.desc);
        rewardsContainer = dialog.findViewById(R.id.rewards);
        assistantReward = dialog.findViewById(R.id.reward_assistant);
        giftReward = dialog.findViewById(R.id.reward_gift);
        saleReward = dialog.findViewById(R.id.reward_sale);
        assistantImage = dialog.findViewById(R.id.reward_assistant_image);
        saleText = dialog.findViewById(R.id.reward_sale_text);
        timeToAchievements = dialog.findViewById(R.id.time_to_achievements);
        goToAchievements = dialog.findViewById(R.id.go_to_achievements);
        okButton = dialog.findViewById(R.id.button);

        // Both passes write into the views looked up above, so they must run after the lookups and
        // before show().
        updateRewards();
        updateNextReward();

        // In non-read-only mode, only these three milestones make the main button open the
        // achievements screen.
        boolean opensAchievements = achievement == StreakLength.DAY_365 || achievement == StreakLength.DAY_21
                || achievement == StreakLength.DAY_7;

        // The OK button only dismisses when the dialog is read-only or the milestone is not one of
        // the three. Otherwise, and for every click on the go-to link, it opens the achievements
        // screen first and then dismisses.
        View.OnClickListener clickListener = (v) -> {
            if (v.getId() == R.id.button) {
                if (readOnly || !opensAchievements) {
                    dialog.dismiss();
                    return;
                }
            }

            ScreenNavigator.startAchievements(context);
            dialog.dismiss();
        };

        // In read-only mode the link is gone, so only the OK button remains and it only dismisses.
        goToAchievements.setVisibility(readOnly ? View.GONE : View.VISIBLE);
        goToAchievements.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);

        if (!readOnly) {
            okButton.setText(opensAchievements ? R.string.get_title : R.string.achievments_perfectly);
        } else {
            okButton.setText(android.R.string.ok);
        }

        dialog.show();
    }

    private void updateNextReward() {
        // At the top record there is no next milestone. The text is hidden unless the shown
        // milestone is DAY_365 itself, which gets the leader message.
        if (currentAchievement == StreakLength.DAY_365) {
            if (achievement != StreakLength.DAY_365) {
                timeToAchievements.setVisibility(View.GONE);
            } else {
                timeToAchievements.setText(R.string.you_are_leader);
            }
        } else {
            if (readOnly) {
                // In read-only mode an already reached milestone hides the text. Otherwise the
                // count is days to this milestone: getDays() of 30 with 12 goal days shows 18.
                if (currentAchievement.ordinal() >= achievement.ordinal()) {
                    timeToAchievements.setVisibility(View.GONE);
                    return;
                }

                int days = achievement.getDays() - WaterPreferences.getInstance().getDaysWithGoal();
                timeToAchievements.setText(context.getString(R.string.next_reward_in_days_2, days));
            } else {
                // In normal mode the count targets the constant after the shown one. If that
                // constant's getDays() is 10 and 8 goal days are recorded, the text shows 2.
                int days = StreakLength.values()[achievement.ordinal() + 1].getDays() - WaterPreferences.getInstance().getDaysWithGoal();
                timeToAchievements.setText(context.getString(R.string.next_reward_in_days, days));
            }
        }
    }

    private void updateRewards() {
        // Everything starts hidden, so only the branches below can turn a reward view back on.
        rewardsContainer.setVisibility(View.GONE);
        giftReward.setVisibility(View.GONE);
        assistantReward.setVisibility(View.GONE);
        saleReward.setVisibility(View.GONE);

        // The sale reward appears only in the non-full version for supported milestones. Its
        // discount text, with the percent from the size category, shows only once the milestone is
        // earned.
        if (!Purchases.isFullVersion() && DayPlanRules.isSupported(achievement)) {
            saleReward.setVisibility(View.VISIBLE);
            saleText.setVisibility(achieved ? View.VISIBLE : View.GONE);
            saleText.setText(context.getString(
                    R.string.achievments_discount,
                    DayPlanRules.getSizeCategory(achievement).getPercent()));
        }

        // A milestone with a mascot shows the assistant picture once earned, and a gift
        // placeholder before that.
        if (MascotResources.hasMascot(achievement)) {
            if (achieved) {
                giftReward.setVisibility(View.GONE);
                assistantReward.setVisibility(View.VISIBLE);
                assistantImage.setImageResource(MascotResources.getMascotResource(achievement));
            } else {
                giftReward.setVisibility(View.VISIBLE);
                assistantReward.setVisibility(View.GONE);
            }
        }

        // Repeats the two conditions above, so the container is visible exactly when the sale or
        // mascot block was shown.
        if ((!Purchases.isFullVersion() && DayPlanRules.isSupported(achievement)) || MascotResources.hasMascot(achievement)) {
            rewardsContainer.setVisibility(View.VISIBLE);
        }

        // The title stays hidden until earned, while the description is always shown.
        titleText.setVisibility(achieved ? View.VISIBLE : View.GONE);

        // Each case picks the full or the hidden picture. Any constant not listed, such as DAY_0,
        // leaves the image and texts as the layout defines them.
        switch (achievement) {
            case DAY_1:
                achievementImage.setImageResource(achieved ? R.drawable.pic_1_day : R.drawable.pic_1_day_hidden);
                titleText.setText(R.string.days_in_the_row_1);
                descriptionText.setText(R.string.days_in_the_row_1_subtitle);
                break;
            case DAY_3:
                achievementImage.setImageResource(achieved ? R.drawable.pic_3_day : R.drawable.pic_3_day_hidden);
                titleText.setText(R.string.days_in_the_row_3);
                descriptionText.setText(R.string.days_in_the_row_3_subtitle);
                break;
            case DAY_5:
                achievementImage.setImageResource(achieved ? R.drawable.pic_5_day : R.drawable.pic_5_day_hidden);
                titleText.setText(R.string.days_in_the_row_5);
                descriptionText.setText(R.string.days_in_the_row_5_subtitle);
                break;
            case DAY_7:
                achievementImage.setImageResource(achieved ? R.drawable.pic_7_day : R.drawable.pic_7_day_hidden);
                titleText.setText(R.string.days_in_the_row_7);
                descriptionText.setText(R.string.days_in_the_row_7_subtitle);
                break;
            case DAY_10:
                achievementImage.setImageResource(achieved ? R.drawable.pic_10_day : R.drawable.pic_10_day_hidden);
                titleText.setText(R.string.days_in_the_row_10);
                descriptionText.setText(R.string.days_in_the_row_10_subtitle);
                break;
            case DAY_14:
                achievementImage.setImageResource(achieved ? R.drawable.pic_14_day : R.drawable.pic_14_day_hidden);
                titleText.setText(R.string.days_in_the_row_14);
                descriptionText.setText(R.string.days_in_the_row_14_subtitle);
                break;
            case DAY_21:
                achievementImage.setImageResource(achieved ? R.drawable.pic_21_day : R.drawable.pic_21_day_hidden);
                titleText.setText(R.string.days_in_the_row_21);
                descriptionText.setText(R.string.days_in_the_row_21_subtitle);
                break;
            case DAY_30:
                achievementImage.setImageResource(achieved ? R.drawable.pic_30_day : R.drawable.pic_30_day_hidden);
                titleText.setText(R.string.days_in_the_row_30);
                descriptionText.setText(R.string.days_in_the_row_30_subtitle);
                break;
            case DAY_100:
                achievementImage.setImageResource(achieved ? R.drawable.pic_100_day : R.drawable.pic_100_day_hidden);
                titleText.setText(R.string.days_in_the_row_100);
                descriptionText.setText(R.string.days_in_the_row_100_subtitle);
                break;
            case DAY_365:
                achievementImage.setImageResource(achieved ? R.drawable.pic_365_day : R.drawable.pic_365_day_hidden);
                titleText.setText(R.string.days_in_the_row_365);
                descriptionText.setText(R.string.days_in_the_row_365_subtitle);
                break;
        }
    }
}
