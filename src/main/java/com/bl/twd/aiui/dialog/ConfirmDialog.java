/*
 * Builds and shows small dialogs from static calls. Most forms fill a new ConfirmDialog2 with a
 * title, a message and one or two buttons, and route each tap to the caller's callback after
 * checking that the callback is not null. showModeDialog instead builds a plain Dialog in code,
 * with radio groups for ratio and generation mode and a confirm button that reports the checked
 * mode's index. The parameters choose which show overload runs, and showPicker and showTips only
 * forward to show and showTip. Each call makes a fresh dialog, and no state is kept between calls.
 */
package com.bl.twd.aiui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.CameraActivity2;
import com.bl.twd.manager.DataManager;
import com.bl.twd.net.callback.DialogItemClickListener;
import com.bl.twd.net.callback.ItemClickListener;
import com.bl.twd.net.callback.PreviewActionCallback;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.utils.Utils;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;

import java.util.List;

/**
 * Static helpers that show the app's small confirm and tip dialogs. The two-button forms are built
 * on ConfirmDialog2; every callback runs after the dialog has closed.
 */
public class ConfirmDialog {

    /**
     * A message with 确定, plus 取消 when a callback is given. A null callback makes it a plain tip.
     */
    public static void show(Activity activity, final ConfirmCallback.DialogCallback callback, String message) {
        ConfirmDialog2 dialog = new ConfirmDialog2(activity);
        dialog.setTitleText("温馨提示");
        dialog.setMessage(message);
        // The cancel button is added only when there is a callback, so a null callback leaves 确定
        // as the only button and reports nothing.
        if (callback != null) {
            dialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onCancel();
                }
            });
        }
        dialog.setPositiveButton("确定", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button is set whatever the callback is, so the null check is
                // repeated here.
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        dialog.show();
    }

    /**
     * Offers to save the finished file at path. The save button hands over to the callback, which
     * does the saving.
     */
    public static void show(Activity activity, String path, final PreviewActionCallback callback) {
        ConfirmDialog2 dialog = new ConfirmDialog2(activity);
        dialog.setTitleText("生成成功");
        dialog.setMessage("文件已生成，是否保存到相册？\n" + path);
        // A null listener gives a cancel button that reports nothing.
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("保存", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // path is only shown in the message and is not passed on, so the callback must
                // already know which file to save.
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        dialog.show();
    }

    public static void show(Activity activity, String title, String message, String confirmText, String cancelText,
                            final ConfirmCallback.DialogCallback callback) {
        twoButtons(activity, title, message, confirmText, cancelText, callback).show();
    }

    /**
     * Title, message and the two buttons, which tell the callback which one closed the dialog; not
     * shown yet. Shared with TipDialog.
     */
    static ConfirmDialog2 twoButtons(Activity activity, String title, String message, String confirmText, String cancelText,
                                     final ConfirmCallback.DialogCallback callback) {
        ConfirmDialog2 dialog = new ConfirmDialog2(activity);
        dialog.setTitleText(title);
        dialog.setMessage(message);
        // Both buttons are always present here, unlike the first show; with a null callback they
        // report nothing.
        dialog.setNegativeButton(cancelText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        dialog.setPositiveButton(confirmText, 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        return dialog;
    }

    public static void show(Activity activity, String title, String message, String confirmText, String cancelText,
                            TipDialog.ClickListener listener) {
        // The listener goes into the DialogCallback parameter of twoButtons, so its onConfirm and
        // onCancel are called exactly as in the overload above.
        twoButtons(activity, title, message, confirmText, cancelText, listener).show();
    }

    /**
     * The photo chooser of picture recognition: the camera screen takes or picks a picture, or the
     * album picker hands one to the activity (request 66, which ChatActivity crops); the crop
     * screen recognises its text.
     */
    public static void show(final Activity activity) {
        ConfirmDialog2 dialog = new ConfirmDialog2(activity);
        dialog.setTitleText("图片识别");
        dialog.setMessage("拍摄或选择一张图片，识别图片中的文字");
        dialog.setNegativeButton("从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is limited to images and to one selection, and it returns its result
                // to the calling activity under request code 66.
                Intent intent = new Intent(activity, PickerActivity.class);
                intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);
                intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 1);
                activity.startActivityForResult(intent, 66);
            }
        });
        dialog.setPositiveButton("去拍照", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera screen is started without a result code, so it carries on with the
                // picture itself.
                activity.startActivity(new Intent(activity, CameraActivity2.class));
            }
        });
        dialog.show();
    }

    public static void showPicker(Activity activity) {
        show(activity);
    }

    /**
     * A tip with one button that only closes it.
     */
    public static void showTip(Activity activity, String title, String message) {
        ConfirmDialog2 dialog = new ConfirmDialog2(activity);
        dialog.setTitleText(title);
        dialog.setMessage(message);
        dialog.setPositiveButton("我知道了", 0, 0, null);
        dialog.show();
    }

    public static void showTips(Activity activity, String tips) {
        showTip(activity, "温馨提示", tips);
    }

    /**
     * Picks the video ratio (when showRatio) and the way the material is made. Each ratio tap goes
     * to ratioListener at once; the confirm button hands the chosen way's index to modeListener,
     * -1 when none is chosen, and leaves closing the dialog to it.
     */
    public static void show(Activity activity, boolean showRatio, final ItemClickListener ratioListener,
                            final DialogItemClickListener modeListener) {
        // With showRatio false the ratio list is passed as null, which drops the ratio row. The
        // mode list always comes from DataManager.
        showModeDialog(activity, showRatio ? DataManager.getInstance().getAspectRatios() : null, ratioListener,
                DataManager.getInstance().getMaterialSourceOptions(), modeListener);
    }

    /**
     * The ratio row is left out when ratios is null. Shared with DialogHelper.
     */
    static void showModeDialog(Activity activity, List<TextBean> ratios, final ItemClickListener ratioListener,
                               List<TextBean> modes, final DialogItemClickListener modeListener) {
        // The dialog is final so that the confirm handler can pass it to modeListener. Nothing in
        // this method dismisses it.
        final Dialog dialog = new Dialog(activity, R.style.DialogStyle);
        // The same 16dp value pads the panel, pads the confirm button (halved vertically) and sets
        // its top margin.
        int pad = Utils.dip2px(activity, 16);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(Utils.dip2px(activity, 10));
        root.setBackground(bg);

        if (ratios != null) {
            root.addView(sectionTitle(activity, "视频比例"));
            RadioGroup ratioGroup = new RadioGroup(activity);
            ratioGroup.setOrientation(RadioGroup.HORIZONTAL);
            for (int i = 0; i < ratios.size(); i++) {
                RadioButton button = new RadioButton(activity);
                // Each button needs its own id because RadioGroup checks and reports its buttons
                // by id; modeGroup.check and getCheckedRadioButtonId below depend on this.
                button.setId(View.generateViewId());
                button.setText(ratios.get(i).title);
                // Only the first ratio starts checked. This is visual only, since ratioListener
                // hears nothing until a tap.
                button.setChecked(i == 0);
                // i changes on every pass, so a final copy is captured for the click handler.
                final int position = i;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ratioListener != null) {
                            // The position is reported on every tap, including a tap on the ratio
                            // already checked, and before confirm is pressed.
                            ratioListener.onItemsClick(position);
                        }
                    }
                });
                ratioGroup.addView(button);
            }
            root.addView(ratioGroup);
        }

        root.addView(sectionTitle(activity, "生成方式"));
        final RadioGroup modeGroup = new RadioGroup(activity);
        modeGroup.setOrientation(RadioGroup.VERTICAL);
        // A null or empty mode list leaves the group empty, and confirm then reports -1.
        for (int i = 0; modes != null && i < modes.size(); i++) {
            RadioButton button = new RadioButton(activity);
            button.setId(View.generateViewId());
            // The tag holds the mode's list index. It is read back at confirm because the
            // generated ids do not match positions.
            button.setTag(i);
            TextBean mode = modes.get(i);
            // For example, title "A" with text "B" shows "A\nB". A null or empty text shows the
            // title alone.
            button.setText(mode.text == null || mode.text.isEmpty() ? mode.title : mode.title + "\n" + mode.text);
            modeGroup.addView(button);
            // When several modes are marked selected, each check moves the choice, so the last one
            // wins. When none is marked, nothing is checked.
            if (modes.get(i).selected) {
                modeGroup.check(button.getId());
            }
        }
        root.addView(modeGroup);

        TextView confirm = new TextView(activity);
        confirm.setText("确定");
        confirm.setGravity(Gravity.CENTER);
        confirm.setTextColor(Color.WHITE);
        confirm.setBackgroundResource(R.drawable.gradient_ff6953_ff9459_r7);
        confirm.setPadding(pad, pad / 2, pad, pad / 2);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        root.addView(confirm, lp);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 remains when nothing is checked. In that case getCheckedRadioButtonId returns
                // View.NO_ID, and findViewById returns null for that id.
                int which = -1;
                View checked = modeGroup.findViewById(modeGroup.getCheckedRadioButtonId());
                if (checked != null) {
                    which = (Integer) checked.getTag();
                }
                if (modeListener != null) {
                    modeListener.onItemClick(dialog, which);
                }
            }
        });

        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            // The width is the screen width less 40dp, which leaves a margin around the panel. The
            // height follows the content.
            dialog.getWindow().setLayout(Utils.getScreenW(activity) - Utils.dip2px(activity, 40),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /**
     * Heading placed above each radio group: 16sp black text with 8dp of space above and below.
     */
    private static TextView sectionTitle(Activity activity, String text) {
        TextView title = new TextView(activity);
        title.setText(text);
        title.setTextSize(16);
        title.setTextColor(Color.BLACK);
        title.setPadding(0, Utils.dip2px(activity, 8), 0, Utils.dip2px(activity, 8));
        return title;
    }
}
