/*
 * Tests cook registration through the screens and the backend. The form is filled with a sex
 * chosen from an action sheet, and its ID photos go through a camera request and then a crop. The
 * status screen is checked before and after review, and after a refused review it offers
 * registering again. Other tests check that the dialogs close when the server fails and that bad
 * ID numbers are refused. Each test starts with a newly logged-in account.
 */
package com.prisalia.eatathome.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.CookRegisterActivity;
import com.prisalia.eatathome.activity.CookerRegResultActivity;
import com.prisalia.eatathome.activity.CookerRegisterActivity;
import com.prisalia.eatathome.model.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CookTest extends AccountSteps {

	/**
	 * An ID number the form's check accepts.
	 */
	static final String ID_NUMBER = "11010519491231002X";

	/** Taps an item of the open action sheet. */
	static void pick(String item) {
		// The latest dialog is the sheet opened by the click just before. Its items are the
		// TextViews of the content view, and each one whose text matches is clicked.
		ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.view_sheet_content);
		for (int i = 0; i < sheet.getChildCount(); i++) {
			if (sheet.getChildAt(i) instanceof TextView && item.equals(((TextView) sheet.getChildAt(i)).getText().toString())) {
				sheet.getChildAt(i).performClick();
			}
		}
	}

	/** Takes an ID photo with the camera and crops it, the crop writing a real picture where the screen asked. */
	static void photo(Activity screen, int id) throws Exception {
		// Set before the click, so the screen reads external storage as mounted throughout the
		// photo steps.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(screen, id);
		pick("照相");
		// No camera runs: the request is taken from the shadow and answered with RESULT_OK and no
		// data. That answer makes the screen start its crop request.
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The crop names its output file in EXTRA_OUTPUT. A real 40x35 JPEG is written there, with
		// parent folders created first, since no crop app writes it.
		File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(40, 35, BufferedImage.TYPE_INT_RGB), "jpg", out);
		// The crop result is delivered only after the file is written, so the picture is on disk
		// when the screen handles it.
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
	}

	/** Fills the cook registration form up to the ID number. */
	static CookerRegisterActivity form(Intent intent, String idNumber) {
		// Address and photos are left to the caller, so each test can stop the form at the ID
		// number.
		CookerRegisterActivity screen = start(CookerRegisterActivity.class, intent);
		type(screen, R.id.et_name, "张三");
		click(screen, R.id.tv_sex);
		pick("男");
		type(screen, R.id.et_idcard, idNumber);
		return screen;
	}

	/** Opens the registration result and waits for the status the backend gives. */
	static CookerRegResultActivity result(Intent intent) throws Exception {
		CookerRegResultActivity result = start(CookerRegResultActivity.class, intent);
		// A non-empty status text marks the backend's answer.
		waitFor(() -> text(result, R.id.tv_status).length() > 0);
		return result;
	}

	@Test
	public void becomesACookOnceReviewed() throws Exception {
		UserInfo user = loggedIn();
		CookRegisterActivity entry = start(CookRegisterActivity.class);
		click(entry, R.id.tv_to_cook_register);
		// The entry button starts the form only after a backend answer, so the intent is awaited.
		CookerRegisterActivity screen = form(waitForStarted(entry), ID_NUMBER);
		type(screen, R.id.et_address, "北京市东城区");
		photo(screen, R.id.iv_idcardf);
		photo(screen, R.id.iv_idcardb);
		click(screen, R.id.btn_submit);
		// This intent is used twice below, to open a fresh result screen before and after the
		// review.
		Intent next = waitForStarted(screen);
		assertEquals("提交成功,请等待审核", waitForToast());
		assertEquals("您的资料正在审核中", text(result(next), R.id.tv_status));

		// A new result screen is opened, so the status shown after the review comes from a fresh
		// backend answer.
		server.reviewCooker(user.getMobile(), true);
		assertEquals("已通过厨师审核", text(result(next), R.id.tv_status));
	}

	@Test
	public void registersAgainAfterAFailedReview() throws Exception {
		UserInfo user = loggedIn();
		// The first registration is posted directly, so only the refused-status path runs through
		// the screens.
		post("Login/Cooker", "register", "token", user.getToken(), "realname", "张三", "sex", "1", "birthday", "",
				"idcard_number", ID_NUMBER, "address", "北京", "pic1", "AAAA", "pic2", "AAAA");
		server.reviewCooker(user.getMobile(), false);
		CookRegisterActivity entry = start(CookRegisterActivity.class);
		click(entry, R.id.tv_to_cook_register);
		// With a refused registration on record, the entry opens the result screen, not the form.
		CookerRegResultActivity result = result(waitForStarted(entry));
		assertEquals("您的资料未通过审核", text(result, R.id.tv_status));
		click(result, R.id.btn_rereg);
		assertEquals(CookerRegisterActivity.class.getName(), waitForStarted(result).getComponent().getClassName());
	}

	/** The registration check and the submitted form close their dialogs when the server fails. */
	@Test
	public void aFailingServerClosesTheDialogs() throws Exception {
		loggedIn();
		CookRegisterActivity entry = start(CookRegisterActivity.class);
		// The form is opened on an empty intent, apart from the entry screen, so both are ready
		// before the backend fails.
		CookerRegisterActivity screen = form(new Intent(), ID_NUMBER);
		type(screen, R.id.et_address, "北京市东城区");
		photo(screen, R.id.iv_idcardf);
		photo(screen, R.id.iv_idcardb);
		// From here every call gets status 500 with a {} body; backendBack after the test points
		// the app back.
		backendFails("{}");
		click(entry, R.id.tv_to_cook_register);
		// The check's dialog is the latest one right after the click, and the wait passes once the
		// failure closes it.
		Dialog check = ShadowDialog.getLatestDialog();
		waitFor(() -> !check.isShowing());
		click(screen, R.id.btn_submit);
		Dialog submit = ShadowDialog.getLatestDialog();
		// The submit button must be enabled again too, so the user can retry.
		waitFor(() -> !submit.isShowing() && screen.findViewById(R.id.btn_submit).isEnabled());
	}

	@Test
	public void refusesAnIdNumberWithAWrongCheckDigitOrTooShort() throws Exception {
		loggedIn();
		// The same first 17 digits as ID_NUMBER, ending in another check character.
		CookerRegisterActivity screen = form(new Intent(), "110105194912310021");
		click(screen, R.id.btn_submit);
		assertEquals("身份证校验错误", waitForToast());
		// Without this reset the next wait would return the earlier toast at once.
		ShadowToast.reset();
		// Only four digits, refused with the same message.
		type(screen, R.id.et_idcard, "1101");
		click(screen, R.id.btn_submit);
		assertEquals("身份证校验错误", waitForToast());
	}
}
