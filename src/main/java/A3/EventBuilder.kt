package A3

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputLayout

/**
 * The views of the registration screen (layout activity_register) that GRegisterActivity keeps
 * after looking them up: input1..input6 are first name, last name, phone, confirm password, e-mail
 * and password. The et.../tilPhone names are the same views under the names the result handler
 * uses.
 */
class EventBuilder {
    lateinit var closeIcon: ImageView
    lateinit var input1: EditText
    lateinit var input2: EditText
    lateinit var container: LinearLayout
    lateinit var input3: EditText
    lateinit var inputLayout: TextInputLayout
    lateinit var input4: EditText
    lateinit var input5: EditText
    lateinit var input6: EditText
    lateinit var submitButton: Button

    val etFirstName: EditText get() = input1
    val etLastName: EditText get() = input2
    val etPhone: EditText get() = input3
    val tilPhone: View get() = inputLayout
    val etConfirmPassword: EditText get() = input4
    val etEmail: EditText get() = input5
    val etPassword: EditText get() = input6
}
