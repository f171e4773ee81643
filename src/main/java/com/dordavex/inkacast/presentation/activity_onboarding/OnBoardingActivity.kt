/*
 * Inflates the onboarding layout, tags Crashlytics reports with the device's Android ID, and fills
 * a ViewPager through an adapter built on the support fragment manager. A page-change listener
 * shows btnSkip2 only while page index 2 is selected, and both skip buttons get a click listener
 * built with this activity.
 */
package com.dordavex.inkacast.presentation.activity_onboarding

import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dordavex.inkacast.databinding.OnboardingBinding
import rc.OnboardingClickListener
import rc.OnboardingPagerAdapter

class OnBoardingActivity : AppCompatActivity() {


    /**
     * Assigned first thing in onCreate, before any listener can read it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBinding: OnboardingBinding


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        mBinding = OnboardingBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        val deviceId: String? = Settings.Secure.getString(
            contentResolver,
            Settings.Secure.ANDROID_ID
        );

        // When getString returns null, Kotlin's toString() gives the literal string "null", which
        // then becomes the user ID.
        FirebaseCrashlytics.getInstance().setUserId(deviceId.toString())

        val pagerAdapter = OnboardingPagerAdapter(supportFragmentManager)
        mBinding.viewPager.adapter = pagerAdapter

        mBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Positions are zero-based, so index 2 is the third page; any other index sets
            // btnSkip2 back to INVISIBLE, which keeps its layout space.
            override fun onPageSelected(position: Int) {
                // This method will be invoked when a new page is selected.
                // Animation is not necessarily complete.
                if(position==2){
                    mBinding.btnSkip2.visibility = View.VISIBLE
                }else{
                    mBinding.btnSkip2.visibility = View.INVISIBLE
                }

            }

            override fun onPageScrollStateChanged(state: Int) {
                // When the page scroll state changes.
            }

        })
        // Each button gets its own listener instance.
        mBinding.btnSkip2.setOnClickListener(OnboardingClickListener(this))

        mBinding.btnSkip.setOnClickListener(OnboardingClickListener(this))


    }

}
