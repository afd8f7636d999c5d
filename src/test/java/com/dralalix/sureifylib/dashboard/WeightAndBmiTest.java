package com.dralalix.sureifylib.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dralalix.backend.Backend;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.dashboard.SetWeightGoal;
import com.dralalix.sureifylib.slidemenu.dashboard.WeightsGoal;
import com.dralalix.sureifylib.slidemenu.dashboard.bmi.BMIScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/**
 * A weight goal picked on SetWeightGoal is stored and WeightsGoal then shows it.
 * BMIScreen computes the BMI from the entered height and the weight it is given, and posts it.
 */
@RunWith(RobolectricTestRunner.class)
public class WeightAndBmiTest extends DashboardTestSupport {

    /**
     * Nothing in the app starts WeightsGoal (no card, menu entry or push names it), so it starts
     * here with the plain intent it needs. The scale's arithmetic is made for a 720 px wide
     * screen: 36 px a pound.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void weightGoalSetIsStoredAndShown() throws Exception {
        ActivityController<WeightsGoal> screen = Robolectric.buildActivity(WeightsGoal.class,
                new Intent(RuntimeEnvironment.getApplication(), WeightsGoal.class)).setup();
        WeightsGoal weights = screen.get();
        TextView latest = weights.findViewById(R.id.currentWeight);
        waitFor(() -> "172".equals(latest.getText().toString()));

        SetWeightGoal set = tapToOpen(weights, weights.findViewById(R.id.setWeightGoal), SetWeightGoal.class);
        TextView chosen = set.findViewById(R.id.currentWeight);
        // the scale opens at the latest weight, as there is no goal yet
        waitFor(() -> "172".equals(chosen.getText().toString()));
        ((HorizontalScrollView) set.findViewById(R.id.scaleScroll)).scrollTo(36 * 165, 0);
        assertEquals("165", chosen.getText().toString());
        tap(set.findViewById(R.id.set));
        waitFor(set::isFinishing);
        assertTrue(Backend.stored("dashboard").contains("\"weight_goal\":{\"current_weight\":\"172\",\"weight\":\"165\"}"));

        // back on WeightsGoal, it reloads itself and shows the way from 172 to 165 lbs
        screen.pause().resume();
        WeightsGoal again = Robolectric.buildActivity(WeightsGoal.class, shadowOf(weights).getNextStartedActivity()).setup().get();
        TextView goal = again.findViewById(R.id.upperBound);
        waitFor(() -> "165 lbs".equals(goal.getText().toString()));
        assertEquals("172 lbs", ((TextView) again.findViewById(R.id.lowerBound)).getText().toString());
    }

    /** 150 lbs at 5' 5" (65 in): 150 / 65² × 703 = 24.96. */
    @Test
    public void bmiFromEnteredHeightAndWeightIsPostedAndShown() throws Exception {
        BMIScreen bmi = bmiForAHeightOf5Feet5();

        TextView value = bmi.findViewById(R.id.bmi_title);
        waitFor(() -> "24.96".equals(value.getText().toString()));
        assertEquals("5' 5\"", ((TextView) bmi.findViewById(R.id.bmi_height_text)).getText().toString());
        assertTrue(Backend.stored("dashboard").contains("\"height\":\"5' 5\\\"\",\"bmi\":\"24.96\""));
    }

    /** On a device whose language writes 24,96, the BMI is still posted as 24.96. */
    @Test
    public void bmiIsPostedWithAPointOnACommaDevice() throws Exception {
        Locale device = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            bmiForAHeightOf5Feet5();
            waitFor(() -> Backend.stored("dashboard").contains("\"height\":\"5' 5\\\"\",\"bmi\":\"24.96\""));
        } finally {
            Locale.setDefault(device);
        }
    }

    /** The BMI screen for 150 lbs, opened as the dashboard's BMI tile opens it, with 5' 5" picked as the height. */
    private static BMIScreen bmiForAHeightOf5Feet5() throws Exception {
        // the intent the dashboard's BMI tile sends
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BMIScreen.class)
                .putExtra("weight", "150").putExtra("weightdate", "2026-12-10").putExtra("connecteddevice", false);
        BMIScreen bmi = Robolectric.buildActivity(BMIScreen.class, intent).setup().get();
        TextView height = bmi.findViewById(R.id.bmi_height_text_title);
        waitFor(() -> "Set Height".equals(height.getText().toString()));

        tap(bmi.findViewById(R.id.bmi_height_layout));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker heights = findPicker((ViewGroup) picker.getWindow().getDecorView());
        heights.setValue(29);                             // 5 feet 5 inches
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return bmi;
    }

    private static NumberPicker findPicker(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof NumberPicker) {
                return (NumberPicker) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                NumberPicker inside = findPicker((ViewGroup) group.getChildAt(i));
                if (inside != null) {
                    return inside;
                }
            }
        }
        return null;
    }
}
