/*
 * Hosts the SDK's account, binding, user-center, public-account and payment screens as fragments
 * inside one activity. The companion launchers start it with an int extra that picks the first
 * screen. For user center and payment they also add a string action extra, and for payment the
 * order fields. onCreate builds one instance of each screen into fragmentMap, keyed by class name,
 * and routes to the first screen. The public to…Fragment methods all go through switchFragment,
 * which hides the current screen and adds or shows the next. refreshUserInfo,
 * refreshUserInfoForEmail and close fetch account data or end the flow.
 */
package com.alvinex.overseasdk

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.lzy.okgo.request.base.Request
import com.alvinex.overseasdk.fragment.AccountBindFragment
import com.alvinex.overseasdk.fragment.AccountManageFragment
import com.alvinex.overseasdk.fragment.BaseFragment
import com.alvinex.overseasdk.fragment.BindSuccessFragment
import com.alvinex.overseasdk.fragment.EmailBindFragment
import com.alvinex.overseasdk.fragment.LoginFragment
import com.alvinex.overseasdk.fragment.LoginRetrivePwdFragment
import com.alvinex.overseasdk.fragment.ModifyPwdFragment
import com.alvinex.overseasdk.fragment.PayFragment
import com.alvinex.overseasdk.fragment.RegisterFragment
import com.alvinex.overseasdk.fragment.ResetPwdFragment
import com.alvinex.overseasdk.fragment.RetrievePwdFragment
import com.alvinex.overseasdk.fragment.ShowPublicAccountFragment
import com.alvinex.overseasdk.fragment.UserCenterFragment
import com.alvinex.overseasdk.fragment.UserProtocolFragment
import com.alvinex.overseasdk.fragment.dialog.LoadingDialog
import com.alvinex.overseasdk.http.bean.LoginResult
import com.alvinex.overseasdk.http.callback.JsonCallBack
import com.alvinex.overseasdk.http.engine.HttpManager
import com.alvinex.overseasdk.utils.CommonUtils
import com.alvinex.overseasdk.utils.ResourceUtils
import com.alvinex.overseasdk.utils.cancelRequest
import com.alvinex.overseasdk.utils.showToast

class OverseaActivity : AppCompatActivity() {

    companion object {
        /**
         * Name of the int extra that picks the first screen; onCreate reads it with VALUE_ACCOUNT
         * as the default, so an intent without it opens login.
         */
        private const val KEY_INTENT_ARGS = "intent_arg"
        private const val VALUE_ACCOUNT = 1
        private const val VALUE_BIND = 2
        /**
         * VALUE_USER_CENTER and VALUE_PAY have no branch of their own in onCreate; they fall to
         * the else branch, where the ACTION extra decides the screen.
         */
        private const val VALUE_USER_CENTER = 3
        private const val VALUE_PAY = 4
        private const val VALUE_PUBLIC_ACCOUNT = 5

        fun login(context: Context) {
            val intent = Intent(context, OverseaActivity::class.java)
            intent.putExtra(KEY_INTENT_ARGS, VALUE_ACCOUNT)
            context.startActivity(intent)
            Log.e("testtest","OverseaActivity opened")
        }

        /**
         * The bind flow shows no screen at first: onCreate fetches user info and then either
         * closes (email already bound) or shows email binding.
         */
        fun bindEmail(context: Context) {
            val intent = Intent(context, OverseaActivity::class.java)
            intent.putExtra(KEY_INTENT_ARGS, VALUE_BIND)
            context.startActivity(intent)
        }

        @JvmStatic
        fun showPublicAccount(context: Context) {
            val intent = Intent(context, OverseaActivity::class.java)
            intent.putExtra(KEY_INTENT_ARGS, VALUE_PUBLIC_ACCOUNT)
            context.startActivity(intent)
        }

        /**
         * Both extras are needed: 3 matches no int branch in onCreate, so the action
         * "toUserCenter" is what leads to toUserCenterFragment.
         */
        @JvmStatic
        fun launchUserCenter(context: Context) {
            val intent = Intent(context, OverseaActivity::class.java)
            intent.putExtra(ACTION, ACTION_TO_USER_CENTER)
            intent.putExtra(KEY_INTENT_ARGS, VALUE_USER_CENTER)
            context.startActivity(intent)
        }

        /**
         * Every parameter is a non-null String, so all nine order extras are always set;
         * toPayFragment reads each back with !! and hands them to PayFragment.newInstance.
         */
        @JvmStatic
        fun pay(
            context: Context,
            gamePrice: String,
            gamePriceCurrencyCode: String,
            gameProductId: String,
            gameOrderId: String,
            roleName: String,
            server: String,
            productName: String,
            callbackUrl: String,
            extend: String
        ) {
            val intent = Intent(context, OverseaActivity::class.java)
            intent.putExtra(ACTION, ACTION_PAY)
            intent.putExtra(KEY_INTENT_ARGS, VALUE_PAY)
            intent.putExtra(GAME_PRICE, gamePrice)
            intent.putExtra(GAME_PRICE_CURRENCY_CODE, gamePriceCurrencyCode)
            intent.putExtra(GAME_PRODUCT_ID, gameProductId)
            intent.putExtra(GAME_ORDER_ID, gameOrderId)
            intent.putExtra(ROLE_NAME, roleName)
            intent.putExtra(SERVER, server)
            intent.putExtra(PRODUCT_NAME, productName)
            intent.putExtra(CALLBACK_URL, callbackUrl)
            intent.putExtra(EXTEND, extend)
            context.startActivity(intent)
        }
    }

    /**
     * Screen now visible; switchFragment hides it before showing the next and then replaces it.
     * Null only before the first switch.
     */
    private var currentFragment: Fragment? = null
    /**
     * One fragment per screen keyed by its class name, which switchFragment also uses as the
     * fragment tag; the PayFragment entry is added only when a payment starts.
     */
    private val fragmentMap = mutableMapOf<String, Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(ResourceUtils.getLayoutIdByName("com_jiuzhou_overseasdk_activity_oversea"))
        // Runs on every create, including recreation; the restore branch below then overwrites
        // these fresh entries with the restored instances.
        initFragments()
        // Recreated (a rotation): the screens the fragment manager restored are kept, with the
        // shown one current, instead of fresh copies added over them.
        if (savedInstanceState != null) {
            // Only restored fragments of type BaseFragment go back into the map, each under its
            // class name, replacing the fresh unused instance.
            supportFragmentManager.fragments.filterIsInstance<BaseFragment>().forEach { fragmentMap[it.javaClass.name] = it }
            // The first restored fragment that is added and not hidden becomes current, so the
            // next switch hides the right screen.
            currentFragment = fragmentMap.values.firstOrNull { it.isAdded && !it.isHidden }
            return
        }
        // Fresh start only. Example: launchUserCenter sends 3, no int branch matches, and the else
        // reads action "toUserCenter" and shows the user center; pay sends 4 with action "PAY" and
        // shows payment.
        when (intent.getIntExtra(KEY_INTENT_ARGS, VALUE_ACCOUNT)) {
            VALUE_ACCOUNT -> {
                Log.e("testtest","LoginFragment opened")
                switchFragment(fragmentMap[LoginFragment::class.java.name]!!).commitAllowingStateLoss()
            }
            // The screen shown depends on the server's answer, so nothing is added until the fetch
            // returns.
            VALUE_BIND -> refreshUserInfo()
            VALUE_PUBLIC_ACCOUNT -> toPublicAccountFragment()
            // other launches are routed by the action extra
            else -> when(intent.getStringExtra(ACTION)) {
                ACTION_TO_USER_CENTER -> toUserCenterFragment()
                ACTION_PAY -> toPayFragment(intent)
            }
        }
    }

    /**
     * Creates one instance per screen except PayFragment, which needs order data and is built in
     * toPayFragment.
     */
    private fun initFragments() {
        fragmentMap[LoginFragment::class.java.name] = LoginFragment()
        fragmentMap[ShowPublicAccountFragment::class.java.name] = ShowPublicAccountFragment()
        fragmentMap[RegisterFragment::class.java.name] = RegisterFragment()
        fragmentMap[ModifyPwdFragment::class.java.name] = ModifyPwdFragment()
        fragmentMap[RetrievePwdFragment::class.java.name] = RetrievePwdFragment()
        fragmentMap[LoginRetrivePwdFragment::class.java.name] = LoginRetrivePwdFragment()
        fragmentMap[ResetPwdFragment::class.java.name] = ResetPwdFragment()
        fragmentMap[EmailBindFragment::class.java.name] = EmailBindFragment()
        fragmentMap[AccountBindFragment::class.java.name] = AccountBindFragment()
        fragmentMap[UserProtocolFragment::class.java.name] = UserProtocolFragment()
        fragmentMap[AccountManageFragment::class.java.name] = AccountManageFragment()
        fragmentMap[BindSuccessFragment::class.java.name] = BindSuccessFragment()
        fragmentMap[UserCenterFragment::class.java.name] = UserCenterFragment()
    }

    /**
     * Fetches user info for the bind flow behind a cancelable loading dialog. With an email on
     * record it stores it, shows a toast and closes. With none it shows the email binding screen,
     * and on error it shows the message and closes.
     */
    fun refreshUserInfo() {
        HttpManager.fetchUserInfo(object : JsonCallBack<LoginResult>() {
            override fun onStart(request: Request<LoginResult, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                // Cancelling the dialog cancels the HTTP request; onFinish dismisses the dialog
                // whatever the outcome.
                LoadingDialog
                    .show(
                        supportFragmentManager,
                        getString(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_loading_text"))
                    )
                    .setOnCancelListener {
                        request.cancelRequest()
                    }
            }

            override fun onCallBackSuccess(data: LoginResult) {
                val email = data.data.email
                // isNullOrEmpty counts both a null and an empty email as not bound, which leads to
                // the binding screen.
                if (!email.isNullOrEmpty()) {
                    showToast(this@OverseaActivity, resources.getString(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_already_bind_email")))
                    OverseaSdk.preferences.userEmail = email
                    finish()
                } else {
                    switchFragment(fragmentMap[EmailBindFragment::class.java.name]!!).commitAllowingStateLoss()
                }
            }

            // Any error closes the activity, so the bind flow ends after the toast.
            override fun onCallBackError(msg: String?, code: Int) {
                showToast(this@OverseaActivity, msg)
                finish()
            }

            override fun onFinish() {
                super.onFinish()
                LoadingDialog.dismiss()
            }
        })
    }

    /**
     * Quiet variant: no loading dialog and it never finishes the activity. The listener runs only
     * when a non-empty email comes back and has been stored. On an empty email or an error it is
     * not called, and an error only shows a toast.
     */
    fun refreshUserInfoForEmail(refreshListener: RefreshListener? = null) {
        HttpManager.fetchUserInfo(object : JsonCallBack<LoginResult>() {

            override fun onCallBackSuccess(data: LoginResult) {
                val email = data.data.email
                if (!email.isNullOrEmpty()) {
                    OverseaSdk.preferences.userEmail = email
                    refreshListener?.onRefreshFinished()
                }
            }

            override fun onCallBackError(msg: String?, code: Int) {
                showToast(this@OverseaActivity, msg)
            }
        })
    }

    /**
     * Builds but does not commit the transaction; every caller commits with
     * commitAllowingStateLoss, so a switch after the state is saved still goes through. A non-null
     * bundle replaces the fragment's arguments before the transaction. currentFragment changes at
     * once, before the commit runs.
     */
    private fun switchFragment(nextFragment: Fragment, bundle: Bundle? = null): FragmentTransaction {
        bundle?.let {
            nextFragment.arguments = it
        }
        val transaction = supportFragmentManager.beginTransaction()
        // A screen not yet added goes into the container with its class name as tag; on later
        // visits it is only shown again, so its views and entered input stay as they were.
        if (!nextFragment.isAdded) {
            nextFragment.let {
                // 隐藏当前的fragment，add下一个到Activity中
                if (this.currentFragment != null) {
                    transaction.hide(this.currentFragment!!)
                }
                transaction.add(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_activity_oversea_container"), it, it.javaClass.name)
            }
        } else {
            nextFragment.let {
                // 隐藏当前的fragment，显示下一个
                transaction.hide(this.currentFragment!!).show(it)
            }
        }
        this.currentFragment = nextFragment
        return transaction
    }

    fun toUserCenterFragment() {
        switchFragment(fragmentMap[UserCenterFragment::class.java.name]!!).commitAllowingStateLoss()
    }

    fun toBindSuccessFragment() {
        switchFragment(fragmentMap[BindSuccessFragment::class.java.name]!!).commitAllowingStateLoss()
    }

    fun toLoginFragment() {
        switchFragment(fragmentMap[LoginFragment::class.java.name]!!).commitAllowingStateLoss()
    }

    fun toModifyPwdFragment() {
        switchFragment(fragmentMap[ModifyPwdFragment::class.java.name]!!).commitAllowingStateLoss()
    }

    fun toPublicAccountFragment() {
        switchFragment(fragmentMap[ShowPublicAccountFragment::class.java.name]!!).commitAllowingStateLoss()
    }

    fun toRetrievePwdFragment() {
        switchFragment(fragmentMap[RetrievePwdFragment::class.java.name]!!).commitAllowingStateLoss()
    }

    fun toLoginRetrievePwdFragment() {
        switchFragment(fragmentMap[LoginRetrivePwdFragment::class.java.name]!!).commitAllowingStateLoss()
    }

    fun toRegisterFragment() {
        switchFragment(fragmentMap[RegisterFragment::class.java.name]!!).commitAllowingStateLoss()
    }

    /**
     * The email reaches the reset screen as its "email" argument; toAccountBindFragment passes it
     * the same way.
     */
    fun toResetFragment(email: String) {
        val bundle = Bundle()
        bundle.putString("email", email)
        switchFragment(fragmentMap[ResetPwdFragment::class.java.name]!!, bundle).commitAllowingStateLoss()
    }

    fun toAccountBindFragment(email: String) {
        val bundle = Bundle()
        bundle.putString("email", email)
        switchFragment(fragmentMap[AccountBindFragment::class.java.name]!!, bundle).commitAllowingStateLoss()
    }

    /**
     * Reads the nine extras that pay() sets; !! throws if any is missing, so this only works on an
     * intent built by pay().
     */
    fun toPayFragment(intent : Intent) {
        val gamePrice = intent.getStringExtra(GAME_PRICE)!!
        val gamePriceCurrencyCode = intent.getStringExtra(GAME_PRICE_CURRENCY_CODE)!!
        val gameProductId = intent.getStringExtra(GAME_PRODUCT_ID)!!
        val gameOrderId = intent.getStringExtra(GAME_ORDER_ID)!!
        val roleName = intent.getStringExtra(ROLE_NAME)!!
        val server = intent.getStringExtra(SERVER)!!
        val productName = intent.getStringExtra(PRODUCT_NAME)!!
        val callbackUrl = intent.getStringExtra(CALLBACK_URL)!!
        val extend = intent.getStringExtra(EXTEND)!!

        // A new PayFragment on each call replaces the map entry, so the screen shown carries the
        // current order's fields.
        fragmentMap[PayFragment::class.java.name] = PayFragment.newInstance(
            gamePrice, gamePriceCurrencyCode, gameProductId,
            gameOrderId, roleName, server, productName, callbackUrl, extend
        )
        switchFragment(fragmentMap[PayFragment::class.java.name]!!).commitAllowingStateLoss()
    }

    /**
     * A null bundle leaves the screen's existing arguments untouched, since switchFragment sets
     * arguments only when one is given.
     */
    fun toUserProtocolFragment(bundle: Bundle?) {
        switchFragment(fragmentMap[UserProtocolFragment::class.java.name]!!, bundle).commitAllowingStateLoss()
    }

    fun toAccountManageFragment(bundle: Bundle?) {
        switchFragment(fragmentMap[AccountManageFragment::class.java.name]!!, bundle).commitAllowingStateLoss()
    }

    fun toEmailBindFragment() {
        switchFragment(fragmentMap[EmailBindFragment::class.java.name]!!).commitAllowingStateLoss()
    }

    /**
     * Removes the given fragment, then finishes unless the activity is already finishing, so a
     * second call does not finish it again.
     */
    fun close(fragment: BaseFragment) {
        supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        if (!this.isFinishing) {
            finish()
        }
    }

    /**
     * On each finger-down, hides the soft keyboard when CommonUtils.isShouldHideKeyboard approves
     * for the focused view and this event. The event is still passed to super, so the tap also
     * reaches the views.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (CommonUtils.isShouldHideKeyboard(v, ev)) {
                val imm: InputMethodManager =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                if (v != null) {
                    imm.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }

            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Callback for refreshUserInfoForEmail, called once a non-empty email has been stored in
     * preferences.
     */
    interface RefreshListener {
        fun onRefreshFinished()
    }
}
