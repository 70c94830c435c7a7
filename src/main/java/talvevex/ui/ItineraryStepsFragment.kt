/*
 * Shows the legs of the itinerary held in AppState as a vertical list and wires the screen's
 * buttons. onCreateView stores the binding, and onViewCreated then fills the list through it. The
 * back button uses ItineraryClickListener with navigation type 0 and the done button uses type 1.
 */
package talvevex.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import com.prinovik.databinding.ItineraryStepsFragmentBinding
import com.prinovik.talvevex.map.model.TripPlane
import app.routes.ui.SpacingDecoration
import app.state.AppState
import com.microsoft.appcenter.analytics.Analytics

class ItineraryStepsFragment : BaseFragment() {

    /**
     * Set in onCreateView and never cleared here; the !! uses below rely on the view already
     * existing.
     */
    private var binding: ItineraryStepsFragmentBinding? = null



    override fun onCreateView(

        inflater: LayoutInflater,

        container: ViewGroup?,

        savedInstanceState: Bundle?

    ): View {

        return ItineraryStepsFragmentBinding.inflate(inflater, container, false)

            .also { binding ->

                this.binding = binding

            }.root

    }



    override fun onResume() {

        super.onResume()

        // Records the event on every resume, including returns from other screens.
        Analytics.trackEvent("TalveVexItinerarySteps")

    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // With no selected itinerary the list gets no adapter and stays empty, but both buttons
        // are still wired.
        AppState.selectedItinerary?.let { itinerary ->

            val legList = itinerary.legs as ArrayList<TripPlane.Plan.Itinerary.Leg>

            binding!!.stepsContainer.layoutManager = LinearLayoutManager(requireActivity())

            binding!!.stepsContainer.adapter = DismissListener(legList, requireActivity())

        }



        binding!!.backButton.setOnClickListener(ItineraryClickListener(this, 0))

        binding!!.btnDone.setOnClickListener(ItineraryClickListener(this, 1))

        // Each call to onViewCreated adds one more decoration to the same list.
        val mSpace = SpacingDecoration(5)

        binding!!.stepsContainer.addItemDecoration(mSpace)



    }



}
