/*
 * Shows the composed card image. When the view is created, it gets TemplateViewModel, shows the
 * printed id if one is stored, and attaches an ImageTouchListener of kind 0 to the image
 * container. It asks the view model to compose the card only when both background and template
 * data are stored; otherwise it adds a placeholder text. The finished bitmap arrives through
 * bitmapData and becomes the container's background. The binding is non-null only between
 * onCreateView and onDestroyView.
 */
package template

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import app.db.query.TemplateBinding
import app.util2.AppUtils2
import com.prinovik.R

class TemplateFragment : BaseFragment() {

    var binding: TemplateBinding? = null
    lateinit var viewModel: TemplateViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        TemplateBinding.inflate(inflater, container, false).also {
            binding = it
        }.root


    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view; the bitmap observer is tied to
        // viewLifecycleOwner, so it stops with that view.
        binding = null
    }


    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping the model to the fragment keeps the composed bitmap and portrait fields across
        // view recreation.
        viewModel = ViewModelProvider(this)[TemplateViewModel::class.java]

        val printedId = AppUtils2.getZentalioString(requireContext(), "printed_Id")
        if (printedId != "No_Data_Assigned") {
            binding!!.printedIdTxt.text = getString(R.string.box_id, printedId)
        }
        binding!!.imageView2.setOnTouchListener(ImageTouchListener(this,0))

        if (AppUtils2.getZentalioString(requireContext(), "BackGroundData") != "No_Data_Assigned" &&
            AppUtils2.getZentalioString(
                requireContext(), "userTemplateData"
            ) != "No_Data_Assigned"
        ) {
          viewModel.getBitmapData()
        } else {
            val textView = TextView(context)
            textView.setText(R.string.user_image)
            textView.textSize = 20f
            textView.setTextColor(Color.BLACK)
            // imageView2 accepts child views, so it is a ViewGroup and the placeholder text sits
            // inside it.
            binding!!.imageView2.addView(textView)
        }

        // A posted null sets a drawable without a bitmap rather than leaving the previous
        // background.
        viewModel.bitmapData.observe(
            viewLifecycleOwner,
            Observer { bitmap: Bitmap? -> binding!!.imageView2.background = BitmapDrawable(resources, bitmap) })
    }


}
