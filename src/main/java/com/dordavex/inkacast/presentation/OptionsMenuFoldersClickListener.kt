package com.dordavex.inkacast.presentation

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.fragment_folders.FoldersFragment
import com.dordavex.inkacast.utils.contextapp.ContextApp

/**
 * type 0 expects a MainActivity owner and shows the browser options popup. Any other type expects
 * a FoldersFragment owner and only opens the drawer.
 */
class OptionsMenuFoldersClickListener(
    private val type: Int,
    private val owner: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(type) {
            // Branch 0 is a browser options popup; no caller passes 0 and MainActivity holds no browser.
            /* 0 -> {
                val activity = owner as MainActivity
                // The clicked view is the popup's anchor, so a null view throws here.
                val view = v!!
                val inflater = LayoutInflater.from(activity)
                val popupView = inflater.inflate(R.layout.menu_options_browser, null)

                // Configurar PopupWindow con dimensiones ajustadas al contenido
                val popupWindow = PopupWindow(
                    popupView,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    true
                )

                val isDarkMode = ContextApp.getInstance().isDarkMode()

                // Dark mode pairs the dark background with light text, and light mode pairs the
                // light background with muted text. These values are color strings, and
                // Color.parseColor throws IllegalArgumentException on any it cannot parse.
                val backgroundColor = if(isDarkMode) activity.darkColor else activity.lightColor
                val textColor = if(isDarkMode) activity.lightColor else activity.mutedColor

                // All three entries get the same styling. The tint recolors their compound
                // drawables to match the text.
                popupView.findViewById<TextView>(R.id.tv_go_home).apply {
                    setBackgroundColor(Color.parseColor(backgroundColor))
                    setTextColor(Color.parseColor(textColor))
                    compoundDrawableTintList = ColorStateList.valueOf(Color.parseColor(textColor))
                }

                popupView.findViewById<TextView>(R.id.tv_add_favorites).apply {
                    setBackgroundColor(Color.parseColor(backgroundColor))
                    setTextColor(Color.parseColor(textColor))
                    compoundDrawableTintList = ColorStateList.valueOf(Color.parseColor(textColor))
                }

                popupView.findViewById<TextView>(R.id.tv_refresh_website).apply {
                    setBackgroundColor(Color.parseColor(backgroundColor))
                    setTextColor(Color.parseColor(textColor))
                    compoundDrawableTintList = ColorStateList.valueOf(Color.parseColor(textColor))
                }

                // Configurar listeners
                popupView.findViewById<TextView>(R.id.tv_go_home).setOnClickListener(PopupOptionClickListener(activity, 0, popupWindow))
                popupView.findViewById<TextView>(R.id.tv_add_favorites).setOnClickListener(AddFavoriteClickListener(activity, popupWindow))
                popupView.findViewById<TextView>(R.id.tv_refresh_website).setOnClickListener(ReloadOrVideoClickListener(activity, 0, popupWindow))

                // Shown below the clicked view. The go-home entry (PopupOptionClickListener type
                // 0) dismisses the popup after loading the home page.
                popupWindow.showAsDropDown(view)
            } */
            else -> {
                val fragment = owner as FoldersFragment
                fragment.mActivity.openDrawer()
            }
        }
    }

}
