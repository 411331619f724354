/*
 * Provides an SSO login screen with one input field. Its watcher shows or hides the clear icon and
 * sets the login button's color by whether the trimmed text is empty. Clicks finish the screen,
 * clear the field, or open SSOIntroActivity.
 */
package com.norravo.meetingmgr.login

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.norravo.cloudmeeting.R
import com.norravo.ui_controls.BaseActivity
import kotlinx.android.synthetic.main.activity_sso_login.*

class SSOLoginActivity : BaseActivity(),View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sso_login)
        etInput.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only text counts as empty; for example, two spaces hide the clear
                // icon and give the button the pale color.
                if (etInput.text.toString().trim().isEmpty()){
                    ivClear.visibility = View.INVISIBLE
                    tvLogin.setBackgroundColor(Color.parseColor("#AECCFF"))
                }
                else{
                    ivClear.visibility = View.VISIBLE
                    tvLogin.setBackgroundColor(resources.getColor(R.color.base_color))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun onClick(v: View) {
        when(v.id){
            com.cloudroom.SMAJMeeting.R.id.ivBack -> finish()
            // Setting empty text fires the watcher, which then hides ivClear and gives the button
            // the pale color.
            com.cloudroom.SMAJMeeting.R.id.ivClear -> etInput.setText("")
            R.id.tvSSOLink -> startActivity(SSOIntroActivity::class.java)
        }
    }
}
