// Stand-in for the SlideDateTimePicker library (com.github.jjobes): instead of its sliding
// date/time tabs, Android's DatePickerDialog then TimePickerDialog, shown as a support
// DialogFragment through the given FragmentManager.
package com.github.jjobes.slidedatetimepicker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Builder values travel to the fragment in its argument bundle, with a missing initial date taken
 * as the time build runs; only the listener is handed over as a plain field. The minimum date
 * bounds the date dialog alone, so the time dialog accepts any hour on the minimum day. The
 * reported time has zero seconds and milliseconds.
 */
public class SlideDateTimePicker {
	private static final String TAG = "tagSlideDateTimeDialogFragment";

	private final FragmentManager fragmentManager;
	private final SlideDateTimeListener listener;
	private final boolean is24HourTime;
	private final Date initialDate;
	private final Date minDate;

	private SlideDateTimePicker(Builder builder) {
		fragmentManager = builder.fragmentManager;
		listener = builder.listener;
		is24HourTime = builder.is24HourTime;
		initialDate = builder.initialDate != null ? builder.initialDate : new Date();
		minDate = builder.minDate;
	}

	public void show() {
		Bundle args = new Bundle();
		args.putLong("initialDate", initialDate.getTime());
		if (minDate != null) {
			args.putLong("minDate", minDate.getTime());
		}
		args.putBoolean("is24HourTime", is24HourTime);
		SlideDateTimeDialogFragment fragment = new SlideDateTimeDialogFragment();
		fragment.setArguments(args);
		fragment.listener = listener;
		fragment.show(fragmentManager, TAG);
	}

	public static class Builder {
		private final FragmentManager fragmentManager;
		private SlideDateTimeListener listener;
		private boolean is24HourTime;
		private Date initialDate;
		private Date minDate;

		public Builder(FragmentManager fm) {
			fragmentManager = fm;
		}

		public Builder setListener(SlideDateTimeListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setIs24HourTime(boolean is24HourTime) {
			this.is24HourTime = is24HourTime;
			return this;
		}

		public Builder setInitialDate(Date initialDate) {
			this.initialDate = initialDate;
			return this;
		}

		public Builder setMinDate(Date minDate) {
			this.minDate = minDate;
			return this;
		}

		public SlideDateTimePicker build() {
			return new SlideDateTimePicker(this);
		}
	}

	/**
	 * The date dialog; a chosen date opens the time dialog, whose choice goes to the listener.
	 * The listener is not kept if the screen is recreated (the choice is then dropped).
	 */
	public static class SlideDateTimeDialogFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		SlideDateTimeListener listener;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(getArguments().getLong("initialDate"));
			DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
					c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			if (getArguments().containsKey("minDate")) {
				// The minimum day, from its start: a minimum later in the day than the shown date
				// (kept at midnight) makes the date picker's calendar throw.
				Calendar min = Calendar.getInstance();
				min.setTimeInMillis(getArguments().getLong("minDate"));
				min.set(min.get(Calendar.YEAR), min.get(Calendar.MONTH), min.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
				min.set(Calendar.MILLISECOND, 0);
				dialog.getDatePicker().setMinDate(min.getTimeInMillis());
			}
			return dialog;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			final SlideDateTimeListener l = listener;
			final Calendar c = Calendar.getInstance();
			c.setTimeInMillis(getArguments().getLong("initialDate"));
			c.set(year, month, dayOfMonth);
			Activity activity = getActivity();
			TimePickerDialog timeDialog = new TimePickerDialog(activity,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							c.set(Calendar.HOUR_OF_DAY, hourOfDay);
							c.set(Calendar.MINUTE, minute);
							c.set(Calendar.SECOND, 0);
							c.set(Calendar.MILLISECOND, 0);
							if (l != null) {
								l.onDateTimeSet(c.getTime());
							}
						}
					}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
					getArguments().getBoolean("is24HourTime"));
			timeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (l != null) {
						l.onDateTimeCancel();
					}
				}
			});
			timeDialog.show();
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
			if (listener != null) {
				listener.onDateTimeCancel();
			}
		}
	}
}
