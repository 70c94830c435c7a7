package launch

import androidx.fragment.app.Fragment

/**
 * The launch screen's fragment: when its next screen is decided, TaskRunner kind 14 hides the host's
 * progress, starts that screen's intent and finishes the host activity. What the fragment shows
 * meanwhile is nowhere in this part of the program.
 */
class LaunchFragment : Fragment()
