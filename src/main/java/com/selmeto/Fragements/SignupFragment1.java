/*
 * Drives one page of a multi-step signup form that collects birthdate, city, gender, state and a
 * notification choice. Views are prefilled from the pro_info object held by the hosting
 * WebActivity, which carries entered values between pages. Each picker dialog writes its result
 * into a TextView, and the gender and notification choices also update the shared
 * Constants.gender_id and Constants.noti_id. Both navigation buttons copy the current field text
 * back into pro_info first, so the values survive going back or forward. initControls must run
 * before clickEvents, because the listeners are attached to views that it looks up.
 */
package com.selmeto.Fragements;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmeto.Interfaces.DialogInterfaceClick;
import com.selmeto.commonClass.Constants;
import com.selmeto.commonClass.LogUtils;
import com.selmeto.dialogs.GenderDailogFragment;
import com.selmeto.dialogs.NotificationDialogFragment;
import com.selmeto.dialogs.SingleButtonAlert;
import com.selmeto.mobile.R;
import com.selmeto.mobile.ui.WebActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * Assumes the host activity is a WebActivity, since every access to pro_info casts getActivity()
 * to it.
 */
public class SignupFragment1 extends Fragment {
    /**
     * Holds the tag under which the next page is added and pushed on the back stack; it is set
     * just before that transaction.
     */
    String strFragmentTag;
    public static final String TAG = LogUtils.makeLogTag(SignupFragment1.class);
    LinearLayout layout_signup2;
    TextView txt_secondprivious, txt_secondnext,
            txt_birtdate, txt_gender, txt_state, txt_notification;
    EditText edt_citys;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the fragment manager attaches the view to the
        // container.
        View view = inflater.inflate(R.layout.signup2_fragment, container, false);
        initControls(view);
        clickEvents();
        return view;
    }

    private void initControls(View view) {
        txt_secondprivious = (TextView) view.findViewById(R.id.txt_secondprivious);
        txt_secondnext = (TextView) view.findViewById(R.id.txt_secondnext);

        layout_signup2 = (LinearLayout) view.findViewById(R.id.layout_signup2);
        txt_birtdate = (TextView) view.findViewById(R.id.txt_birtdate);
        edt_citys = (EditText) view.findViewById(R.id.edt_citys);
        txt_gender = (TextView) view.findViewById(R.id.txt_gender);
        txt_state = (TextView) view.findViewById(R.id.txt_state);
        txt_notification = (TextView) view.findViewById(R.id.txt_notification);
        // Prefilling from pro_info means that coming back to this page from the next one shows
        // what was entered before.
        txt_birtdate.setText(((WebActivity) getActivity()).pro_info.birthdate);
        edt_citys.setText(((WebActivity) getActivity()).pro_info.city);
        txt_gender.setText(((WebActivity) getActivity()).pro_info.gender);
        txt_state.setText(((WebActivity) getActivity()).pro_info.state);
        txt_notification.setText(((WebActivity) getActivity()).pro_info.notification);

        txt_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state list dialog is given the TextView itself. Like the other dialogs here,
                // it is shown through the platform fragment manager, not the support one used for
                // page navigation.
                StateListFragment sn = new StateListFragment(txt_state);
                sn.show(getActivity().getFragmentManager(), "");
            }
        });

    }

    private void clickEvents() {

        txt_gender.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                GenderDailogFragment ds = new GenderDailogFragment(new DialogInterfaceClick() {
                    @Override
                    public void dialogClick(String tag) {

                        // Any tag other than "ml" counts as female. Constants.gender_id only flips
                        // between "F" and "M". If it holds any other value it is left unchanged,
                        // while the label is still set.
                        if (tag.equals("ml")) {
                            if (Constants.gender_id.equals("F")) {
                                Constants.gender_id="M";
                            }
                            txt_gender.setText("Male");
                        } else {
                            if (Constants.gender_id.equals("M")) {
                                Constants.gender_id="F";
                            }
                            txt_gender.setText("Female");
                        }

                    }
                }, Constants.gender_id);
                ds.show(getActivity().getFragmentManager(), "");
            }
        });

        txt_notification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NotificationDialogFragment ds = new NotificationDialogFragment();
                // The current notification id is handed to the dialog before it is shown, and the
                // callback is assigned as a field rather than passed to a constructor.
                ds.notify_id = Constants.noti_id;
                ds.dialogClick = new DialogInterfaceClick() {
                    @Override
                    public void dialogClick(String tag) {

                        if (tag.equals("yes")) {
                            // As with gender, noti_id only toggles between "0" and "1". The label
                            // is set to "Yes" or "No" whatever the id held.
                            if (Constants.noti_id.equals("0")) {
                                Constants.noti_id="1";
                            }
                            txt_notification.setText("Yes");
                        } else {
                            if (Constants.noti_id.equals("1")) {
                                Constants.noti_id="0";
                            }
                            txt_notification.setText("No");
                        }

                    }
                };
                ds.show(getActivity().getFragmentManager(), "");
            }
        });

        txt_birtdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty label means the picker opens on the year, month and day stored in
                // pro_info. An empty one opens it on today's date from Calendar.
                if (txt_birtdate.getText().toString().trim().length() != 0) {
                    DatePickerDialog dialog = new DatePickerDialog(getActivity(), new mDateSetListener(), ((WebActivity) getActivity()).pro_info.mYears, ((WebActivity) getActivity()).pro_info.mMonths, ((WebActivity) getActivity()).pro_info.mDays);
                    dialog.show();
                } else {
                    final Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR);
                    int mMonth = c.get(Calendar.MONTH);
                    int mDay = c.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog dialog = new DatePickerDialog(getActivity(), new mDateSetListener(), mYear, mMonth, mDay);
                    dialog.show();
                }
            }
        });

        txt_secondprivious.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((WebActivity) getActivity()).pro_info.birthdate = txt_birtdate.getText().toString().trim();
                ((WebActivity) getActivity()).pro_info.city = edt_citys.getText().toString().trim();
                ((WebActivity) getActivity()).pro_info.gender = txt_gender.getText().toString().trim();
                ((WebActivity) getActivity()).pro_info.state = txt_state.getText().toString().trim();
                ((WebActivity) getActivity()).pro_info.notification = txt_notification.getText().toString().trim();
                // The fields are saved before going back because this fragment's views are
                // discarded, and initControls reloads them from pro_info on the next visit.
                getActivity().onBackPressed();
            }
        });

        txt_secondnext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the notification choice is required to continue. An empty birthdate, city,
                // gender or state still passes.
                if (txt_notification.getText().toString().trim().length() == 0) {
                    SingleButtonAlert sing = new SingleButtonAlert(Constants.str_notification, new DialogInterfaceClick() {
                        @Override
                        public void dialogClick(String message) {

                        }
                    });
                    sing.setCancelable(false);
                    sing.show(getActivity().getFragmentManager(), "");
                } else {

                    ((WebActivity) getActivity()).pro_info.birthdate = txt_birtdate.getText().toString().trim();
                    ((WebActivity) getActivity()).pro_info.city = edt_citys.getText().toString().trim();
                    ((WebActivity) getActivity()).pro_info.gender = txt_gender.getText().toString().trim();
                    ((WebActivity) getActivity()).pro_info.state = txt_state.getText().toString().trim();
                    ((WebActivity) getActivity()).pro_info.notification = txt_notification.getText().toString().trim();
                    // The next page is added on top in content_frame instead of replacing this
                    // one. It is pushed on the back stack under its TAG, so back returns here with
                    // these views intact.
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    SignupFragment2 newFragment = new SignupFragment2();
                    strFragmentTag = SignupFragment2.TAG;
                    transaction.add(R.id.content_frame, newFragment, strFragmentTag);
                    transaction.addToBackStack(strFragmentTag);
                    transaction.commit();
                }
            }
        });


        // Setting a listener makes the layout clickable, so taps on its background are consumed
        // here and do not reach views stacked beneath it in the same container.
        layout_signup2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("data", "ondestroy");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("data", "onresume");

    }

    /**
     * Parses a "month/day/year " string with the Date(String) constructor and returns the age in
     * whole years as text. The year difference is reduced by one when this year's birthday has not
     * yet come. For example, a birthday in month 6, day 15 checked in month 3 loses a year, and
     * checked on month 6, day 15 itself loses nothing.
     */
    private String getAge(String birthdate) {
        Date dateOfBirth = new Date(birthdate);
        Calendar dob = Calendar.getInstance();
        dob.setTime(dateOfBirth);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)) {
            age--;
        } else if (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        Log.d("", this.getClass().getSimpleName() + ": Age in year= " + age);
        return age + "";
    }

    /**
     * Handles the date chosen in either picker. DatePicker months start at 0, so one is added
     * wherever a month/day/year string is built.
     */
    class mDateSetListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Birthdates giving an age of nine or less are rejected
            if (Integer.parseInt(getAge((monthOfYear + 1) + "/" + dayOfMonth + "/" + year + " ")) <= 9) {
                // A rejected date leaves pro_info and the label unchanged. The alert cannot be
                // cancelled, so it must be dismissed by its button.
                SingleButtonAlert sing = new SingleButtonAlert(Constants.str_valid_birthdate, new DialogInterfaceClick() {
                    @Override
                    public void dialogClick(String message) {

                    }
                });
                sing.setCancelable(false);
                sing.show(getActivity().getFragmentManager(), "");
            } else {

                ((WebActivity) getActivity()).pro_info.mYears = year;
                ((WebActivity) getActivity()).pro_info.mMonths = monthOfYear;
                ((WebActivity) getActivity()).pro_info.mDays = dayOfMonth;
                // Example: 5 March 2000 arrives as monthOfYear 2 and is shown as "3/5/2000 ". The
                // trailing space matches the string passed to getAge, and birthdate is later saved
                // trimmed.
                txt_birtdate.setText(new StringBuilder().append(((WebActivity) getActivity()).pro_info.mMonths + 1).append("/").append(((WebActivity) getActivity()).pro_info.mDays).append("/").append(((WebActivity) getActivity()).pro_info.mYears).append(" "));
                System.out.println(txt_birtdate.getText().toString());
            }
        }
    }
}
