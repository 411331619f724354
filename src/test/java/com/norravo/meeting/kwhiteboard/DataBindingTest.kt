/*
 * Inflates each of six generated binding classes with the LayoutInflater of an activity that is
 * set up. It then checks that the binding's root and every public View field are non-null. The
 * classes are reached by reflection, so one list covers them all, and each failure message names
 * the class and field.
 */
package com.norravo.meeting.kwhiteboard

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding
import com.norravo.cloudmeeting.databinding.FragmentDocBoardBinding
import com.norravo.cloudmeeting.databinding.FragmentVideoWallBinding
import com.norravo.cloudmeeting.databinding.ItemSearchBinding
import com.norravo.cloudmeeting.databinding.ItemVideoLayoutBinding
import com.norravo.cloudmeeting.databinding.LayoutMediaViewBinding
import com.norravo.cloudmeeting.databinding.LayoutScreenshareViewBinding
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The bound layouts inflate through their binding classes with every bound view in place. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DataBindingTest {

    @Test
    fun everyBoundLayoutBindsItsViews() {
        // The activity is built and set up before inflating, so the inflater has a themed activity
        // context.
        val inflater = LayoutInflater.from(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get())
        for (cls in listOf(FragmentDocBoardBinding::class.java, FragmentVideoWallBinding::class.java, ItemSearchBinding::class.java,
                ItemVideoLayoutBinding::class.java, LayoutMediaViewBinding::class.java, LayoutScreenshareViewBinding::class.java)) {
            // inflate(LayoutInflater) is the static factory of each binding class, so it is
            // invoked with a null receiver. A class without that overload would throw
            // NoSuchMethodException here.
            val binding = cls.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) as ViewDataBinding
            assertNotNull(cls.simpleName, binding.root)
            // Class.fields returns only public fields, and the filter keeps those whose type is
            // View or a subclass, so each bound view of the layout gets its own check.
            for (f in cls.fields.filter { View::class.java.isAssignableFrom(it.type) }) {
                assertNotNull(cls.simpleName + "." + f.name, f.get(binding))
            }
        }
    }
}
