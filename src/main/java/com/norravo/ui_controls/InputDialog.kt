package com.norravo.ui_controls

import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import com.norravo.cloudmeeting.R
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.KeyboardUtils
import com.norravo.ui_common.simple.SimpleTextWatcher

/**
 * 输入框对话框
 */
class InputDialog(activity: BaseActivity) : BaseDialog(
    R.layout.dialog_input,
    intArrayOf(R.id.tv_cancel, R.id.tv_confirm),
    gravity = Gravity.CENTER,
    activity = activity
) {

    /**
     * Every setter below only stores a value that init() applies, so setters must be called before
     * init() runs; later calls do not update the views.
     */
    private var numberInput = false
    private var clickListener: ((Boolean, String) -> Unit) = { _, _ -> }
    private var hintText = ""
    private var text = ""
    private var inputTitle = ""
    private var confirmStr = ""
    private var maxCount = 0

    /**
     * Each field is applied only when it differs from its default, so an empty title, hint or
     * confirm label keeps the layout's own text.
     */
    override fun init() {
        setCloseable(false)
        // ADJUST_NOTHING keeps the dialog from being resized or shifted when the soft keyboard
        // opens.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        if (hintText.isNotEmpty()) findViewById<EditText>(R.id.etInput).hint = hintText
        if (text.isNotEmpty()) {
            findViewById<EditText>(R.id.etInput).setText(text)
            // Puts the cursor after the preset text, e.g. index 5 for "hello", so typing appends.
            findViewById<EditText>(R.id.etInput).setSelection(text.length)
        }
        if (inputTitle.isNotEmpty()) findViewById<TextView>(R.id.tvTitle).text = inputTitle
        if (numberInput) findViewById<EditText>(R.id.etInput).inputType = InputType.TYPE_CLASS_NUMBER
        // A maxCount of zero or below means no length limit and no watcher is added.
        if (maxCount > 0) {
            findViewById<EditText>(R.id.etInput)?.addTextChangedListener(object : SimpleTextWatcher() {
				/**
				 * This method is called to notify you that, somewhere within s, the text has been
				 * changed. It is legitimate to make further changes to s from this callback, but be
				 * careful not to get yourself into an infinite loop, because any changes you make will cause this method to be called again recursively. (You are not told where the change took place because other afterTextChanged() methods may already have made other changes and invalidated the offsets.
				 * But if you need to know here, you can use [android.text.Spannable.setSpan]
				 * in [.onTextChanged] to mark your place and then look up from here where
				 * the span ended up.
				 */
				override fun afterTextChanged(s: Editable?) {
					// Only the last character is removed, so a paste that overshoots by several
					// characters is trimmed one at a time as setText re-enters this callback; with
					// maxCount 3 and "abcde" pasted, it passes through "abcd" to "abc" and shows
					// the toast twice.
					if (s != null && s.length > maxCount) {
						// Calling setText here triggers afterTextChanged again; the recursion
						// stops once the length is back within maxCount.
						findViewById<EditText>(R.id.etInput)?.setText(s.subSequence(0, s.length - 1).toString())
						findViewById<EditText>(R.id.etInput)?.setSelection(findViewById<EditText>(R.id.etInput)?.length() ?: 0 )
						IconToast.getInstance().showToast(context.getString(R.string.input_max_count,maxCount))
					}
				}
			})
        }
		if (!TextUtils.isEmpty(confirmStr)) findViewById<TextView>(R.id.tv_confirm).text = confirmStr
        // Posting waits until the EditText is attached, so the keyboard toggle has a focused view
        // to act on.
        findViewById<EditText>(R.id.etInput).post {
            KeyboardUtils.toggleSoftInput(context)
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_cancel -> {
                // Cancel always reports false with an empty string.
                clickListener.invoke(false, "")
                dismiss()
            }

            R.id.tv_confirm -> {
                // Leading and trailing whitespace is trimmed, so input of only spaces counts as
                // empty.
                val text = findViewById<EditText>(R.id.etInput).text.trim().toString()
                // Empty input keeps the dialog open and shows a tip; the listener is not called.
                if (text.isEmpty()) {
                    IconToast.getInstance().showToast(getString(R.string.input_empty_tip))
                } else {
                    clickListener.invoke(true, text)
                    dismiss()
                }
            }
        }
    }

    fun setNumberInput(): InputDialog {
        numberInput = true
        return this
    }

    fun setListener(listener: (Boolean, String) -> Unit): InputDialog {
        clickListener = listener
        return this
    }

    fun setInputTitle(title: String): InputDialog {
        inputTitle = title
        return this
    }

    fun setConfirmStr(str: String): InputDialog {
        confirmStr = str
        return this
	}

    fun setInputMaxCount(count:Int):InputDialog{
        maxCount = count
        return this
    }

    fun setInputHint(hint: String): InputDialog {
        hintText = hint
        return this
    }

    fun setInputText(text: String): InputDialog {
        this.text = text
        return this
    }
}
