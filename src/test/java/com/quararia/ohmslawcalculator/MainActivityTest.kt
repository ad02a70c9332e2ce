/*
 * These Robolectric tests drive MainActivity through its views and check its start state, its
 * menu, the box locking, the calculation, reset and the unit handling. The parallel lists turn a
 * quantity index q from 0 to 3 (V, I, R, P) into that quantity's checkbox, field, spinner, card,
 * result text and unit array, so every helper takes just q. The main looper is paused, so posted
 * work, spinner callbacks and view changes from the polling thread only take effect when idle()
 * runs. For that reason, start, setUnit and locked all idle it. solve resets first, so each case
 * begins from the start state.
 */
package com.quararia.ohmslawcalculator

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * All six lists keep the same order, V, I, R, P, so one index q must name the same quantity in
     * each of them.
     */
    private val boxes = listOf(R.id.voltageCheckBox, R.id.currentCheckBox, R.id.resistanceCheckBox, R.id.powerCheckBox)
    private val fields = listOf(R.id.editTextVoltage, R.id.editTextCurrent, R.id.editTextResistance, R.id.editTextPower)
    private val spinners = listOf(R.id.spinner_V, R.id.spinner_I, R.id.spinner_Ohm, R.id.spinner_P)
    private val cards = listOf(R.id.cardVoltage, R.id.cardCurrent, R.id.cardResistance, R.id.cardPower)
    private val texts = listOf(R.id.txtVoltage, R.id.txtCurrent, R.id.txtResistance, R.id.txtPower)
    private val arrays = listOf(R.array.voltage, R.array.current, R.array.resistance, R.array.power)

    /**
     * Runs every task queued on the paused main looper; until it runs, posted view changes and
     * spinner selection callbacks stay pending.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(): MainActivity {
        // setup() moves the activity through create, start and resume, and idle() then flushes
        // whatever those steps posted.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    /** Ticks the box of quantity [q] (0 = V, 1 = I, 2 = R, 3 = P), types [value] and picks unit [unit]. */
    private fun MainActivity.enter(q: Int, value: String, unit: Int = 4) {
        // performClick toggles the box, so calling this on an already ticked box would untick it;
        // solve avoids that by resetting first.
        findViewById<CheckBox>(boxes[q]).performClick()
        findViewById<EditText>(fields[q]).setText(value)
        setUnit(q, unit)
    }

    private fun MainActivity.setUnit(q: Int, unit: Int) {
        // Selection is set without animation, and idle() delivers the listener call that stores
        // the chosen unit.
        findViewById<Spinner>(spinners[q]).setSelection(unit, false)
        idle()
    }

    private fun MainActivity.calculate() = findViewById<Button>(R.id.calculate).performClick()

    private fun MainActivity.result(q: Int) = findViewById<TextView>(texts[q]).text.toString()

    private fun MainActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Expected results are built from the string array of quantity q, so they follow whatever
     * labels the resources hold.
     */
    private fun MainActivity.unitLabel(q: Int, index: Int) = resources.getStringArray(arrays[q])[index]

    private fun MainActivity.reset() = findViewById<View>(R.id.Reset).performClick()

    /** Resets, enters each (quantity, value, unit) and presses Calculate. */
    private fun MainActivity.solve(vararg inputs: Triple<Int, String, Int>) {
        reset()
        for ((q, value, unit) in inputs) enter(q, value, unit)
        calculate()
    }

    /** Waits for the polling thread to disable the boxes of [quantities]; true once it has. */
    private fun MainActivity.locked(vararg quantities: Int): Boolean {
        // Polls every 20 ms for at most 2000 ms. Each pass idles the looper so changes posted by
        // the polling thread can land. If any box is still enabled at the deadline, it returns
        // false instead of hanging.
        val deadline = System.currentTimeMillis() + 2000
        while (quantities.any { findViewById<CheckBox>(boxes[it]).isEnabled } && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        return quantities.none { findViewById<CheckBox>(boxes[it]).isEnabled }
    }

    @Test
    fun startShowsTheInputsOnBaseUnitsAndHidesTheResults() {
        val activity = start()

        val toolbar = activity.findViewById<Toolbar>(R.id.my_toolbar)
        assertEquals(activity.getString(R.string.app_name), toolbar.title.toString())
        // findItem returns null when the menu has no item with that id.
        assertTrue(toolbar.menu.findItem(R.id.about) != null)
        assertEquals(listOf("V", "A", "Ω", "W"), spinners.map { activity.findViewById<Spinner>(it).selectedItem })
        // The activity's v, i, r and p properties hold the label of each chosen unit; at start
        // these are the base labels.
        assertEquals(listOf("V", "A", "Ω", "W"), listOf(activity.v, activity.i, activity.r, activity.p))
        // Fields stay disabled until their box is ticked.
        assertTrue(fields.none { activity.findViewById<EditText>(it).isEnabled })
        assertTrue(cards.none { activity.shown(it) })
        assertTrue(activity.shown(R.id.cardImageView))
    }

    @Test
    fun aboutMenuItemOpensTheAboutScreen() {
        val activity = start()

        activity.findViewById<Toolbar>(R.id.my_toolbar).menu.performIdentifierAction(R.id.about, 0)
        val intent = shadowOf(activity).nextStartedActivity
        // The started intent must name About as its component.
        assertEquals(About::class.java.name, intent.component!!.className)

        // About is built from that same intent to check the text it shows.
        val about = Robolectric.buildActivity(About::class.java, intent).setup().get()
        assertEquals(about.getString(R.string.about_text), about.findViewById<TextView>(R.id.aboutText).text.toString())
    }

    @Test
    fun tickingABoxUnlocksItsFieldAndUntickingLocksItKeepingTheText() {
        val activity = start()

        for (q in 0..3) {
            val field = activity.findViewById<EditText>(fields[q])
            activity.findViewById<CheckBox>(boxes[q]).performClick()
            assertTrue(field.isEnabled)
            field.setText("7")
            activity.findViewById<CheckBox>(boxes[q]).performClick()
            assertFalse(field.isEnabled)
            // Unticking disables the field but leaves the typed text in place.
            assertEquals("7", field.text.toString())
        }
    }

    @Test
    fun aTickedPairLocksTheOtherTwoBoxes() {
        // Snapshot of the live threads, so the thread the activity starts can be found later as
        // the difference.
        val before = Thread.getAllStackTraces().keys
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        idle()

        activity.findViewById<CheckBox>(R.id.voltageCheckBox).performClick()
        activity.findViewById<CheckBox>(R.id.currentCheckBox).performClick()
        // The polling thread leaves the views to the main thread: nothing changes until it runs.
        Thread.sleep(300)
        // The looper has not been idled yet, so the posted change has not run and this box is
        // still enabled.
        assertTrue(activity.findViewById<CheckBox>(R.id.resistanceCheckBox).isEnabled)
        assertTrue(activity.locked(2, 3))
        // Only the two unticked boxes get disabled; the ticked pair stays enabled.
        assertTrue(activity.findViewById<CheckBox>(R.id.voltageCheckBox).isEnabled)
        assertTrue(activity.findViewById<CheckBox>(R.id.currentCheckBox).isEnabled)

        // The polling thread ends once its activity is destroyed.
        val polling = (Thread.getAllStackTraces() - before).filterValues { stack ->
            stack.any { it.className.startsWith(MainActivity::class.java.name) }
        }.keys
        // Exactly one new thread must have a stack frame whose class name starts with
        // MainActivity's name.
        assertEquals(1, polling.size)
        controller.pause().stop().destroy()
        // Waits at most 2 s for that thread to end.
        polling.single().join(2000)
        assertFalse(polling.single().isAlive)
    }

    @Test
    fun calculateDerivesTheOtherTwoAndShowsOnlyTheirCards() {
        val activity = start()

        activity.calculate()
        // With no box ticked, Calculate shows this toast and shows no result card.
        assertEquals("Please enter only two fields", ShadowToast.getTextOfLatestToast())
        assertTrue(cards.none { activity.shown(it) })
        assertTrue(activity.shown(R.id.cardImageView))

        activity.enter(0, "12")
        activity.enter(1, "0.5")
        activity.calculate()
        // 12 V / 0.5 A = 24 Ω and 12 V × 0.5 A = 6 W, each shown with no space before its unit.
        assertEquals(listOf("24Ω", "6W"), listOf(activity.result(2), activity.result(3)))
        assertEquals(listOf(R.id.cardResistance, R.id.cardPower), cards.filter { activity.shown(it) })
        assertFalse(activity.shown(R.id.cardImageView))

        // Voltage over an empty (zero) resistance: current and power are infinite, shown as such.
        activity.solve(Triple(0, "12", 4), Triple(2, "", 4))
        // The infinite results are expected to carry the G prefix.
        assertEquals(listOf("∞GA", "∞GW"), listOf(activity.result(1), activity.result(3)))
    }

    @Test
    fun resetShowsTheInterstitialAndBringsBackTheStartState() {
        val activity = start()
        activity.enter(0, "12")
        activity.enter(1, "0.5")
        assertTrue(activity.locked(2, 3))
        activity.calculate()

        // The ad is read by reflection from the private field mInterstitialAd.
        val adField = MainActivity::class.java.getDeclaredField("mInterstitialAd").apply { isAccessible = true }
        val loadedAd = adField.get(activity) as InterstitialAd
        val listener = loadedAd.adListener!!
        var closed = false
        // The wrapper records the close and then calls the activity's own listener, so that close
        // handling still runs.
        loadedAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                closed = true
                listener.onAdClosed()
            }
        }
        activity.reset()

        assertTrue(closed)
        val nextAd = adField.get(activity) as InterstitialAd
        // After the close, the field must hold a new ad object that is already loaded.
        assertNotSame(loadedAd, nextAd)
        assertTrue(nextAd.isLoaded)
        assertTrue(fields.all { activity.findViewById<EditText>(it).text.isEmpty() && !activity.findViewById<EditText>(it).isEnabled })
        assertTrue(boxes.all { activity.findViewById<CheckBox>(it).isEnabled && !activity.findViewById<CheckBox>(it).isChecked })
        assertTrue(cards.none { activity.shown(it) })
        assertTrue(activity.shown(R.id.cardImageView))
        // Reset puts the result texts back in the form with a space, unlike the computed results.
        assertEquals(listOf("0 V", "0 A", "0 Ω", "0 W"), (0..3).map { activity.result(it) })
    }

    @Test
    fun eachOtherPairLocksTheRestAndDerivesTheMissingTwoByItsFormulas() {
        val activity = start()
        // Pairs other than V and I, with values from 12 V, 0.5 A, 24 Ω and 6 W.
        val values = listOf("12", "0.5", "24", "6")
        // 0.5 A is expected as 500mA, so the current result is expected with the milli prefix.
        val expected = listOf("12V", "500mA", "24Ω", "6W")
        // Five pairs; the voltage-and-current pair is covered by
        // calculateDerivesTheOtherTwoAndShowsOnlyTheirCards.
        for ((a, b) in listOf(0 to 2, 1 to 2, 3 to 1, 3 to 2, 0 to 3)) {
            val others = (0..3).filter { it != a && it != b }
            activity.solve(Triple(a, values[a], 4), Triple(b, values[b], 4))
            // The message names the pair if the check fails.
            assertTrue("pair $a $b", activity.locked(*others.toIntArray()))
            assertEquals(others.map { expected[it] }, others.map { activity.result(it) })
            assertEquals(others.map { cards[it] }, cards.filter { activity.shown(it) })
        }
    }

    @Test
    fun eachUnitScalesItsInputAndEachPrefixIsChosenForItsResult() {
        val activity = start()
        // k runs over unit indexes 0 to 7, with 4 as the base unit.
        for (k in 0..7) {
            // 1 in unit k against 1 in the base unit gives results of 1 in unit k.
            activity.solve(Triple(0, "1", k), Triple(1, "1", 4))
            assertEquals(listOf("1" + activity.unitLabel(2, k), "1" + activity.unitLabel(3, k)), listOf(activity.result(2), activity.result(3)))

            activity.solve(Triple(1, "1", k), Triple(0, "1", 4))
            assertEquals("1" + activity.unitLabel(3, k), activity.result(3))

            // Voltage is left empty with its unit on GV: it is still derived.
            activity.setUnit(0, 7)
            activity.solve(Triple(2, "1", k), Triple(1, "1", 4))
            activity.setUnit(0, 4)
            assertEquals(listOf("1" + activity.unitLabel(0, k), "1" + activity.unitLabel(3, k)), listOf(activity.result(0), activity.result(3)))

            activity.solve(Triple(3, "1", k), Triple(0, "1", 4))
            assertEquals("1" + activity.unitLabel(1, k), activity.result(1))
        }

        // A selection reported with no view, as after a recreate, still sets the unit.
        for (q in 0..3) {
            val spinner = activity.findViewById<Spinner>(spinners[q])
            // The listener is called directly with a null view at position 5 and id 5.
            spinner.onItemSelectedListener!!.onItemSelected(spinner, null, 5, 5L)
        }
        // Each property must now hold the label at index 5 of its own quantity's array.
        assertEquals((0..3).map { activity.unitLabel(it, 5) }, listOf(activity.v, activity.i, activity.r, activity.p))
    }
}
