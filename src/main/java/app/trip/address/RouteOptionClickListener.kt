/*
 * Handles taps on the trip-planning screen's address-swap control and its four route-sort tabs,
 * with the integer passed at construction choosing the branch. Every branch reads views through
 * the fragment's binding with a non-null assertion, so a tap after the view is gone throws. Option
 * 0 swaps the two endpoints, shows the new names and reloads trips. Options 1 to 3, and any other
 * value, pick a sort tab and refilter the loaded itineraries.
 */
package app.trip.address

import android.view.View
import app.state.AppState

class RouteOptionClickListener(
    val fragment: TripPlanFragment,
    val option: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (option) {
            0 -> { // swapAddress
                // Both endpoints must be set; if either is null the tap does nothing and no state
                // changes.
                val startLocation = fragment.startLocation ?: return
                val endLocation = fragment.endLocation ?: return
                fragment.startLocation = endLocation
                fragment.endLocation = startLocation
                // The shared AppState copy is swapped too, so it keeps matching the fragment's
                // endpoints.
                AppState.startPlace = endLocation
                AppState.endPlace = startLocation

                // The query strings are "lat,lon" and are built after the swap, so an old end
                // point at 47.6, -122.3 becomes the origin "47.6,-122.3".
                val originSwapped =
                    "${fragment.startLocation?.lat},${fragment.startLocation?.lon}"
                val destSwapped =
                    "${fragment.endLocation?.lat},${fragment.endLocation?.lon}"

                val binding = fragment.binding!!
                binding.startText.text = fragment.startLocation?.name
                binding.destinationText.text = fragment.endLocation?.name
                fragment.loadTrips(originSwapped, destSwapped)

                val fastOption = binding.fastOption
                val cheapestOption = binding.cheapestOption
                val transfersOption = binding.transfersOption
                val minwalkOption = binding.minwalkOption
                // After a swap the fast tab is passed first, as when option 1 is tapped, but no
                // itinerary filter runs here.
                fragment.highlightTabs(fastOption, cheapestOption, transfersOption, minwalkOption)
            }

            1 -> { // fastOption
                val binding = fragment.binding!!
                val fastOption = binding.fastOption
                val cheapestOption = binding.cheapestOption
                val transfersOption = binding.transfersOption
                val minwalkOption = binding.minwalkOption
                // highlightTabs gets the tapped tab first and the other three after it; each
                // branch reorders its arguments this way.
                fragment.highlightTabs(fastOption, cheapestOption, transfersOption, minwalkOption)
                fragment.filterItineraries(binding.fastOption)
            }

            2 -> { // cheapestOption
                val binding = fragment.binding!!
                val cheapestOption = binding.cheapestOption
                val fastOption = binding.fastOption
                val transfersOption = binding.transfersOption
                val minwalkOption = binding.minwalkOption
                fragment.highlightTabs(cheapestOption, fastOption, transfersOption, minwalkOption)
                fragment.filterItineraries(binding.cheapestOption)
            }

            3 -> { // transfersOption
                val binding = fragment.binding!!
                val transfersOption = binding.transfersOption
                val cheapestOption = binding.cheapestOption
                val fastOption = binding.fastOption
                val minwalkOption = binding.minwalkOption
                fragment.highlightTabs(transfersOption, cheapestOption, fastOption, minwalkOption)
                fragment.filterItineraries(binding.transfersOption)
            }

            else -> { // minwalkOption
                // Any option outside 0 to 3 lands here, so the minimum-walk tab is the fallback.
                val binding = fragment.binding!!
                val minwalkOption = binding.minwalkOption
                val cheapestOption = binding.cheapestOption
                val transfersOption = binding.transfersOption
                val fastOption = binding.fastOption
                fragment.highlightTabs(minwalkOption, cheapestOption, transfersOption, fastOption)
                fragment.filterItineraries(binding.minwalkOption)
            }
        }
    }
}
