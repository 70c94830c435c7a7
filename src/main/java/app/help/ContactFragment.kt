/*
 * Shows a contact screen built from the help-text data held by the hosting BaseActivity.
 * onCreateView inflates the layout, checks that every required child exists and wraps the children
 * in a ContactBinding. onViewCreated then reads helpTextResponse and shows each section only when
 * two things hold: its key is present in the JSON cached in the "RTC" shared preferences, and its
 * value is not exactly "". It also wires clicks to dial, mail and browser intents. hasHelpKey is
 * the shared gate for both rendering and the click handlers. Social links appear either as a
 * flex-wrapped list whose item clicks return through onItemClick, or through bindSocialLinks,
 * which fills the companion fields.
 */
package app.help

import app.purchase.SavedCardsAdapter
import app.listener.BindListener
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.base.BaseFragment
import app.trip.address.HostActivity
import app.util2.AppHelper
import app.util2.AppUtils2
import com.prinovik.base.model.HelpTextResponse
import com.prinovik.talvevex.ui.GFHomeActivity
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import org.json.JSONObject
import app.databinding.ContactBinding
import androidx.viewbinding.ViewBindings
import com.prinovik.R

/**
 * Implements BindListener so the social-links adapter can report item taps back to this fragment
 * through onItemClick.
 */
class ContactFragment : BaseFragment(), BindListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every binding!! use must happen while
     * the view exists; a listener firing after onDestroyView would hit null here.
     */
    private var binding: ContactBinding? = null
    /**
     * Assigned only in the branch that shows the social list; reading it before that branch runs
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var socialView: RecyclerView

    /**
     * Shared by every instance and kept after the fragment is destroyed; they start empty and hold
     * whatever bindSocialLinks last wrote.
     */
    companion object {
        var twitterUrl: String = ""
        var facebookUrl: String = ""
        var twitterApp: String = ""
        var facebookApp: String = ""
    }

    /**
     * Any item that is not a SocialLinksModel throws ClassCastException here; a null socialUrl
     * makes the let chain skip the launch entirely.
     */
    override fun onItemClick(any: Any) {
        val binder = any as SocialLinksModel
        val link = binder.socialUrl?.let { AppHelper.ensureHttpsPrefix(it) }
        link?.let { launchLink(it) }
    }

    /**
     * Runs only when the stored JSON has "tenant_email" and the in-memory value is not "". A null
     * tenantEmail also passes, because a null receiver's equals("") is false. The chooser lets the
     * user pick the mail app, under a title read from string resources.
     */
    fun sendEmail() {
        if (hasHelpKey("tenant_email") && !(activity as BaseActivity).helpTextResponse?.tenantEmail.equals(
                ""
            )
        ) {
            val mailIntent = Intent(Intent.ACTION_SEND)
            mailIntent.putExtra(
                Intent.EXTRA_EMAIL, arrayOf(
                    (activity as BaseActivity).helpTextResponse?.tenantEmail
                )
            )
            mailIntent.type = "plain/text"
            val str = Intent.createChooser(
                mailIntent, resources.getString(
                    R.string.title_send_email
                )
            )
            startActivity(str)
        }
    }

    /**
     * Returns true only when the stored help JSON names the key, even if its value is null or
     * empty, which is why callers also test the field itself. The preferences object is cached in
     * AppUtils2.rtcPreferences on first use and reused after that. The JSON is parsed on every
     * call, and malformed text makes JSONObject throw. requireContext throws if the fragment is
     * not attached.
     */
    fun hasHelpKey(key: String): Boolean {
        val context = requireContext()
        val sharedPref = AppUtils2.rtcPreferences ?: context.getSharedPreferences(
            "RTC", Context.MODE_PRIVATE
        ).also { AppUtils2.rtcPreferences = it }
        val helpTextPrefs = sharedPref.getString("HELP_TEXT_RESPONSE", "No_Data_Assigned")

        // The sentinel "No_Data_Assigned" is the default when nothing is stored, so a missing
        // entry returns false before any JSON parsing.
        return helpTextPrefs != null && helpTextPrefs != "No_Data_Assigned" && JSONObject(helpTextPrefs).has(key)
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call; a phone
     * "12345" becomes the URI "tel:12345". It uses the same key-plus-non-empty gate as sendEmail.
     */
    fun dialPhone() {
        if (hasHelpKey("tenant_phone") &&
            !(activity as BaseActivity).helpTextResponse?.tenantPhone.equals("")
        ) {
            val intent = Intent(
                Intent.ACTION_DIAL,
                Uri.parse("tel:" + (activity as BaseActivity).helpTextResponse?.tenantPhone)
            )
            startActivity(intent)
        }
    }

    /**
     * Same gate as the other contact actions; the stored website passes through ensureHttpsPrefix
     * before it is opened with ACTION_VIEW.
     */
    fun openWebsite() {
        if (hasHelpKey("tenant_website") &&
            !(activity as BaseActivity).helpTextResponse?.tenantWebsite.equals("")
        ) {
            var webpage = Intent(Intent.ACTION_VIEW)
            webpage.data = Uri.parse((activity as BaseActivity).helpTextResponse?.tenantWebsite?.let { AppHelper.ensureHttpsPrefix(it) })
            startActivity(webpage)
        }
    }

    /**
     * Chooses between two modes. A string containing "://" is opened as a URI with ACTION_VIEW;
     * anything else is treated as a package name and started with that package's launch intent.
     */
    fun launchLink(link: String) {
        try {
            var intent = Intent(Intent.ACTION_VIEW)
            if (link.contains("://")) {
                intent.data = Uri.parse(link)
            } else {
                // getLaunchIntentForPackage returns null for a package that is not installed, so
                // !! throws here and the catch below handles it.
                intent =
                    getActivity()?.packageManager?.getLaunchIntentForPackage(link)!!
            }
            // An ActivityNotFoundException from a URI no app can handle also lands in the catch,
            // so a bad link is logged rather than crashing.
            startActivity(intent)
        } catch (failed: Exception) {
            val msg = failed.message
            val pendingSyncCount = AppHelper.pendingSyncCount
            // Failures are only written to the debug log under the tag "IntentFailed"; the user
            // sees nothing.
            if (msg != null) Log.d("IntentFailed", msg)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false, because the fragment framework attaches the returned
        // root itself.
        val view: View = inflater.inflate(R.layout.fragment_contact, container, false)
        // Every child below is required; the first one missing is reported by its resource name
        var missingId = 2131361988
        // Each lookup sets missingId first, then leaves the labelled block through return@bind if
        // the child is absent, so missingId names the failing child. Keep that order when adding a
        // child. Some lookups only check that a child exists and keep no reference.
        run bind@{
            val button = ViewBindings.findChildViewById(view, missingId) as Button? ?: return@bind
            missingId = 2131362053
            val button1 = ViewBindings.findChildViewById(view, missingId) as Button? ?: return@bind
            missingId = R.id.graphic_site
            val imageView = ViewBindings.findChildViewById(view, missingId) as ImageView? ?: return@bind
            missingId = 2131362252
            val layout = ViewBindings.findChildViewById(view, missingId) as LinearLayout? ?: return@bind
            missingId = 2131362452
            val textView = ViewBindings.findChildViewById(view, missingId) as TextView? ?: return@bind
            missingId = R.id.pp
            val textView1 = ViewBindings.findChildViewById(view, missingId) as TextView? ?: return@bind
            missingId = 2131362708
            ViewBindings.findChildViewById(view, missingId) as LinearLayout? ?: return@bind
            missingId = 2131362709
            val layout1 = ViewBindings.findChildViewById(view, missingId) as LinearLayout? ?: return@bind
            missingId = R.id.social_recycler
            ViewBindings.findChildViewById(view, missingId) as RecyclerView? ?: return@bind
            missingId = 2131362779
            val textView2 = ViewBindings.findChildViewById(view, missingId) as TextView? ?: return@bind
            missingId = 2131362780
            val textView3 = ViewBindings.findChildViewById(view, missingId) as TextView? ?: return@bind
            missingId = 2131362781
            val textView4 = ViewBindings.findChildViewById(view, missingId) as TextView? ?: return@bind
            missingId = 2131362782
            val textView5 = ViewBindings.findChildViewById(view, missingId) as TextView? ?: return@bind
            missingId = 2131362783
            val textView6 = ViewBindings.findChildViewById(view, missingId) as TextView? ?: return@bind
            missingId = R.id.tou
            val textView7 = ViewBindings.findChildViewById(view, missingId) as TextView? ?: return@bind
            missingId = R.id.reg_sponsor_site
            val imageView1 = ViewBindings.findChildViewById(view, missingId) as ImageView? ?: return@bind
            missingId = R.id.app_ver
            ViewBindings.findChildViewById(view, missingId) as TextView? ?: return@bind
            missingId = 2131362908
            val button2 = ViewBindings.findChildViewById(view, missingId) as Button? ?: return@bind
            // The layout root must be a RelativeLayout or this cast throws; the ContactBinding
            // arguments must stay in the order its constructor expects.
            val root = view as RelativeLayout
            binding = ContactBinding(
                root, button, button1, imageView, layout, textView, textView1, layout1,
                textView2, textView3, textView4, textView5, textView6, textView7, imageView1, button2
            )
            // run is inline, so this return exits onCreateView itself and the throw below is
            // skipped.
            return root
        }
        // Reached only through a return@bind, with missingId still holding the ID whose lookup
        // failed.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Dropping the binding after super lets the view tree be collected while the fragment instance
     * lives on in the back stack.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)
        // Hides the sync label when the host is an activity of the type cast to here.
        val activity = getActivity() as HostActivity?
        if (null != activity) (activity as GFHomeActivity?)?.hideSyncLabel()

        // Without help data, only the no-data message is shown and nothing below runs: no click
        // listeners and no version text.
        if ((getActivity() as BaseActivity).helpTextResponse == null) {
            binding!!.contentLayout.visibility = View.GONE
            binding!!.noDataText.visibility = View.VISIBLE
        } else {
            if ((getActivity() as BaseActivity).helpTextResponse != null) {
                // The list path needs both the "tenant_socials" key and a non-empty
                // socialDataList. Otherwise the fallback path sets the Twitter/Facebook icons and
                // the list section stays hidden.
                if (hasHelpKey("tenant_socials")) {

                    val socialList =
                        (getActivity() as BaseActivity).helpTextResponse?.socialDataList
                    if (socialList != null && socialList.isNotEmpty()) {
                        binding!!.socialLayout.visibility = View.VISIBLE
                        socialView = root.findViewById(R.id.social_recycler)

                        // A row direction with wrapping and centred content lets the icons flow
                        // into as many centred rows as needed.
                        val layoutManager: FlexboxLayoutManager? =
                            FlexboxLayoutManager(requireActivity())
                        layoutManager?.flexDirection = FlexDirection.ROW
                        layoutManager?.flexWrap = FlexWrap.WRAP
                        layoutManager?.justifyContent = JustifyContent.CENTER

                        socialView.layoutManager = layoutManager

                        // Three filters in turn keep only items whose icon, URL and title are each
                        // non-null and non-blank after trimming. Example: from four items, one
                        // with icon "  " and one with a null title, two survive.
                        val socialIconItem = socialList.filter {
                            !it.socialIcon.isNullOrEmpty() && !it.socialIcon?.trim()
                                .toString()
                                .isNullOrBlank()
                        }

                        val socialUrlItem = socialIconItem.filter {
                            !it.socialUrl.isNullOrEmpty() && !it.socialUrl?.trim()
                                .toString()
                                .isNullOrBlank()
                        }

                        val newSocialTitle = socialUrlItem.filter {
                            !it.socialTitle.isNullOrEmpty() && !it.socialTitle?.trim()
                                .toString()
                                .isNullOrBlank()
                        }

                        // The adapter gets a new ArrayList copy of the filtered items and this
                        // fragment as its listener, so taps arrive in onItemClick.
                        socialView.adapter = requireActivity().let {
                            SavedCardsAdapter(
                                it,
                                ArrayList(newSocialTitle),
                                this
                            )
                        }
                    } else {
                        // helpTextResponse was checked non-null above, which is what this !!
                        // relies on.
                        bindSocialLinks((getActivity() as BaseActivity).helpTextResponse!!)
                        binding!!.socialLayout.visibility = View.GONE
                    }
                } else {
                    bindSocialLinks((getActivity() as BaseActivity).helpTextResponse!!)
                    binding!!.socialLayout.visibility = View.GONE
                }
            }

            // Only the title's visibility depends on the gate; the matching text views are filled
            // below either way.
            if (hasHelpKey("tenant_website")) {
                if (!(getActivity() as BaseActivity).helpTextResponse?.tenantWebsite.equals("")) {
                    binding!!.websiteTitle.visibility = View.VISIBLE
                } else {
                    binding!!.websiteTitle.visibility = View.GONE
                }
            } else {
                binding!!.websiteTitle.visibility = View.GONE
            }

            if (hasHelpKey("tenant_phone")) {
                if (!(getActivity() as BaseActivity).helpTextResponse?.tenantPhone.equals("")) {
                    binding!!.phoneTitle.visibility = View.VISIBLE
                } else {
                    binding!!.phoneTitle.visibility = View.GONE
                }
            } else {
                binding!!.phoneTitle.visibility = View.GONE
            }

            if (hasHelpKey("tenant_email")) {
                if (!(getActivity() as BaseActivity).helpTextResponse?.tenantEmail.equals("")) {
                    binding!!.emailTitle.visibility = View.VISIBLE
                } else {
                    binding!!.emailTitle.visibility = View.GONE
                }
            } else {
                binding!!.emailTitle.visibility = View.GONE
            }

            // Missing fields become "" so no text view ever shows "null".
            binding!!.websiteTitle.text =
                (getActivity() as BaseActivity).helpTextResponse?.tenantWebsiteTitle ?: ""
            binding!!.websiteText.text = (getActivity() as BaseActivity).helpTextResponse?.tenantWebsite ?: ""

            binding!!.phoneTitle.text = (getActivity() as BaseActivity).helpTextResponse?.tenantPhoneTitle
                ?: ""
            binding!!.phoneText.text = (getActivity() as BaseActivity).helpTextResponse?.tenantPhone ?: ""

            binding!!.emailTitle.text = (getActivity() as BaseActivity).helpTextResponse?.tenantEmailTitle
                ?: ""
            binding!!.emailText.text = (getActivity() as BaseActivity).helpTextResponse?.tenantEmail ?: ""

            binding!!.addressText.text = (getActivity() as BaseActivity).helpTextResponse?.tenantAddress ?: ""

            binding!!.timesText.text = (getActivity() as BaseActivity).helpTextResponse?.tenantTimes ?: ""

            // Title and text share one handler, which re-checks the key and value at click time.
            binding!!.websiteTitle.setOnClickListener(View.OnClickListener { openWebsite() })
            binding!!.websiteText.setOnClickListener(View.OnClickListener { openWebsite() })

            binding!!.phoneTitle.setOnClickListener(View.OnClickListener { dialPhone() })
            binding!!.phoneText.setOnClickListener(View.OnClickListener { dialPhone() })

            binding!!.emailTitle.setOnClickListener(View.OnClickListener { sendEmail() })
            binding!!.emailText.setOnClickListener(View.OnClickListener { sendEmail() })

            // Each image click checks its own field and then opens that field's website.
            root.findViewById<View>(R.id.reg_sponsor_site).setOnClickListener(View.OnClickListener {
                // Going through launchLink means a failed launch is logged rather than thrown.
                if (!(getActivity() as BaseActivity).helpTextResponse?.tenantToSponsorWebsite.equals(
                        ""
                    )
                ) (getActivity() as BaseActivity).helpTextResponse?.tenantToSponsorWebsite?.let { launchLink(AppHelper.ensureHttpsScheme(it)) }
            })
            root.findViewById<View>(R.id.graphic_site).setOnClickListener(View.OnClickListener {
                if (!(getActivity() as BaseActivity).helpTextResponse?.tenantGfsWebsite.equals(
                        ""
                    )
                ) (getActivity() as BaseActivity).helpTextResponse?.tenantGfsWebsite?.let { launchLink(AppHelper.ensureHttpsScheme(it)) }
            })

            // Same key-plus-non-empty visibility rule as the contact sections.
            if (hasHelpKey("tenant_terms_of_use")) {
                if (!(getActivity() as BaseActivity).helpTextResponse?.tenantTermsOfUse.equals("")) {
                    binding!!.termsOfUseText.visibility = View.VISIBLE
                } else {
                    binding!!.termsOfUseText.visibility = View.GONE
                }
            } else {
                binding!!.termsOfUseText.visibility = View.GONE
            }

            // resolveActivity returns null when no installed app handles the VIEW intent, so the
            // tap quietly does nothing instead of throwing ActivityNotFoundException.
            root.findViewById<View>(R.id.tou).setOnClickListener(View.OnClickListener {
                val url =
                    (getActivity() as BaseActivity).helpTextResponse?.tenantTermsOfUse ?: ""
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(AppHelper.ensureHttpsPrefix(url))
                val doesSppActivityExist =
                    i.resolveActivity(getActivity()?.packageManager!!)
                if (doesSppActivityExist != null) {
                    startActivity(i)
                }
            })

            if (hasHelpKey("tenant_privacy_policy")) {
                if (!(getActivity() as BaseActivity).helpTextResponse?.tenantPrivacyPolicy.equals(
                        ""
                    )
                ) {
                    binding!!.privacyPolicyText.visibility = View.VISIBLE
                } else {
                    binding!!.privacyPolicyText.visibility = View.GONE
                }
            } else {
                binding!!.privacyPolicyText.visibility = View.GONE
            }

            // Same pattern as terms of use: the prefixed URL opens only if some activity can
            // resolve it.
            root.findViewById<View>(R.id.pp).setOnClickListener(View.OnClickListener {
                val url = (getActivity() as BaseActivity).helpTextResponse?.tenantPrivacyPolicy
                    ?: ""
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url.let { AppHelper.ensureHttpsPrefix(it) })
                val doesSppActivityExist =
                    i.resolveActivity(getActivity()?.packageManager!!)
                if (doesSppActivityExist != null) {
                    startActivity(i)
                }
            })

            // If the package lookup fails, versionName stays "" and the label reads just "v".
            var versionName = ""
            try {
                val pInfo = requireActivity().packageManager.getPackageInfo(
                    requireActivity().packageName, 0
                )
                versionName = pInfo.versionName
            } catch (e1: PackageManager.NameNotFoundException) {
                e1.printStackTrace()
            }
            val appVer = root.findViewById<TextView>(R.id.app_ver)
            appVer.text = "v$versionName"
        }
    }

    /**
     * Each network's icon shows only when its website is non-blank. In that case its app field
     * must be non-null, or the !! throws NullPointerException. A blank website hides the icon but
     * leaves the companion fields holding their earlier values.
     */
    private fun bindSocialLinks(helpTextResponse: HelpTextResponse) {
        if (!helpTextResponse.tenantTwitterWebsite.isNullOrBlank()) {
            binding!!.twitterIcon.visibility = View.VISIBLE
            twitterUrl = helpTextResponse.tenantTwitterWebsite!!
            twitterApp = helpTextResponse.tenantTwitterApp!!
        } else binding!!.twitterIcon.visibility = View.GONE
        if (!helpTextResponse.tenantFacebookWebsite.isNullOrBlank()) {
            binding!!.facebookIcon.visibility = View.VISIBLE
            facebookUrl = helpTextResponse.tenantFacebookWebsite!!
            facebookApp = helpTextResponse.tenantFacebookApp!!
        } else binding!!.facebookIcon.visibility = View.GONE
    }
}
