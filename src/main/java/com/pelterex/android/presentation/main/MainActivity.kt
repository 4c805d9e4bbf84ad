/*
 * MainActivity hosts five pages in a ViewPager with custom tabs, plus a navigation drawer menu, a
 * search button and a language spinner in the toolbar. The init hooks build the toolbar, spinner,
 * drawer, pager and menu, then wire the search button, page changes and an RxBus ColumnEvent
 * subscription. Page changes record the current index and search filter, which the search button
 * and the language reload read later. Picking a different language sets the locale and rebuilds
 * the pager and menu in a coroutine on the activity's job, behind a blocking dialog. onDestroy
 * cancels that job, dismisses the dialog and disposes the RxBus subscription.
 */
package com.pelterex.android.presentation.main

import android.app.ProgressDialog
import android.content.Context
import android.support.v4.view.ViewPager
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import com.pelterex.android.R
import com.pelterex.android.base.PelteRexBaseActivity
import com.pelterex.android.domain.home.HomeMenu
import com.pelterex.android.domain.home.HomeSubMenu
import com.pelterex.android.presentation.adapter.LanguageOptionAdapter
import com.pelterex.android.presentation.adapter.MainMenuAdapter
import com.pelterex.android.presentation.adapter.ViewPagerAdapter
import com.pelterex.android.presentation.column.ColumnContainerFragment
import com.pelterex.android.presentation.gallery.GalleryFragment
import com.pelterex.android.presentation.home.HomeContainerFragment
import com.pelterex.android.presentation.media.MediaFragment
import com.pelterex.android.presentation.news.NewsContainerFragment
import com.pelterex.android.presentation.search.SearchContainerActivity
import com.pelterex.android.util.LocaleHelper
import com.pelterex.android.util.RxBus
import com.pelterex.android.util.constant.FilterType
import com.pelterex.android.util.constant.LanguageType
import com.pelterex.android.util.constant.MenuBehavior
import com.pelterex.android.util.constant.MenuType
import com.pelterex.android.util.emptyString
import com.pelterex.android.util.event.ColumnEvent
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleosnucleo.presentation.BaseFragment

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.Calendar

import kotlin.coroutines.CoroutineContext

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jetbrains.anko.startActivity

class MainActivity : PelteRexBaseActivity(),
    AdapterView.OnItemSelectedListener, CoroutineScope {
    /**
     * Joining Dispatchers.Main with job makes every launch in this scope run on the main thread
     * and end when job is cancelled in onDestroy.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    private val job: CompletableJob = Job()
    private lateinit var disposable: Disposable
    private lateinit var languageOptionAdapter: LanguageOptionAdapter
    /**
     * Index of the selected page, set in onPageSelected; reloadViewPagerAndMenu uses it to return
     * to the same page after a language change.
     */
    internal var currentViewPager: Int = 0
    /**
     * Passed to the search screen: the gallery filter while page 3 is selected, the news filter
     * otherwise.
     */
    private var filterType: Int = FilterType.NEWS_FILTER.type
    private var language: String = LanguageType.INDONESIA.code
    /**
     * Built once, on first access, and reused by every language reload, which only notifies it and
     * reattaches it.
     */
    internal val pagerAdapter: ViewPagerAdapter by lazy {
        ViewPagerAdapter(
            supportFragmentManager, getMainFragments(), getMainMenu()
        )
    }
    /**
     * Indeterminate and not cancellable, so the user cannot dismiss it while a reload is running;
     * the reload coroutine or onDestroy dismisses it.
     */
    internal val changingLanguageProgressDialog: ProgressDialog by lazy {
        ProgressDialog(this).apply {
            isIndeterminate = true
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }
    internal val mMainMenuAdapter: MainMenuAdapter by lazy {
        MainMenuAdapter(this)
    }
    override val layoutResource: Int
        get() = R.layout.activity_main

    override fun initIntent() {

    }

    override fun initLib() {

    }

    /**
     * setupSpinner preselects the entry matching the current locale, so the selection callback it
     * triggers finds no change and does not reload.
     */
    override fun initUI() {
        setupToolbar(toolbar, emptyString(), false)
        setupSpinner()
        setupNavigationDrawer()
        setupMainMenu()
        initMainMenu()
    }

    override fun initAction() {
        btnSearch.onClick {
            SearchContainerActivity.start(this, filterType)
        }

        vpMain.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                this@MainActivity.currentViewPager = position
                // Index 3 is GalleryFragment in the order set by getMainFragments.
                filterType = if (position == 3) FilterType.GALLERY_FILTER.type
                else FilterType.NEWS_FILTER.type
            }
        })

        // Any ColumnEvent switches to page 4, ColumnContainerFragment; the subscription is
        // disposed in onDestroy.
        disposable = RxBus.observe(ColumnEvent::class.java)
            .subscribe(
                object : Consumer<ColumnEvent> {
                    override fun accept(event: ColumnEvent) {
                        vpMain.currentItem = 4
                    }
                }
            )
    }

    override fun initProcess() {
        // Reads the stored locale code, such as the Indonesian Android code or the English code.
        language = LocaleHelper.getLocale(this)

        if(language == LanguageType.INDONESIA_ANDROID.code)
            spnLanguage.getItemAtPosition(0)
        else
            spnLanguage.getItemAtPosition(1)
    }

    internal fun getHomeMenus(): MutableList<HomeMenu> {
        val actNetworks = mutableListOf(
            HomeSubMenu(getString(R.string.menu_act_id), MenuType.TEXT, getString(R.string.url_act_id)),
            HomeSubMenu(getString(R.string.menu_global_quran), MenuType.TEXT, getString(R.string.url_global_qurban)),
            HomeSubMenu(getString(R.string.menu_global_wakaf), MenuType.TEXT, getString(R.string.url_global_wakaf)),
            HomeSubMenu(getString(R.string.menu_global_zakat), MenuType.TEXT, getString(R.string.url_global_zakat)),
            HomeSubMenu(getString(R.string.menu_relawan_id), MenuType.TEXT, getString(R.string.url_relawan_id)),
            HomeSubMenu(
                getString(R.string.menu_donasi), MenuType.TEXT, getString(R.string.url_donasi),
                R.color.colorTomato
            )
        )
        val others = mutableListOf(
            HomeSubMenu(getString(R.string.menu_media_cyber_guide), MenuType.TEXT, getString(R.string.url_cyber_media_guide)),
            HomeSubMenu(getString(R.string.menu_editor), MenuType.TEXT, getString(R.string.url_editor)),
            HomeSubMenu(getString(R.string.menu_copyright), MenuType.TEXT, getString(R.string.url_copyright)),
            HomeSubMenu(getString(R.string.menu_ads_info), MenuType.TEXT, getString(R.string.url_ads_info)),
            HomeSubMenu(getString(R.string.menu_site_map), MenuType.TEXT, getString(R.string.url_sitemap)),
            HomeSubMenu(getString(R.string.menu_career), MenuType.TEXT, getString(R.string.url_career)),
            HomeSubMenu(getString(R.string.menu_contact), MenuType.TEXT, getString(R.string.url_contact))
        )
        val followUs = mutableListOf(
            HomeSubMenu(emptyString(), MenuType.SOCIAL_MEDIA)
        )
        val copyright = mutableListOf(
            HomeSubMenu(
                String.format(getString(R.string.label_app_copyright), Calendar.getInstance().get(Calendar.YEAR)),
                MenuType.TEXT
            )
        )
        return mutableListOf(
            HomeMenu(getString(R.string.menu_act_networks), MenuBehavior.EXTENDED, actNetworks),
            HomeMenu(getString(R.string.menu_others), MenuBehavior.COLLAPSED, others),
            HomeMenu(getString(R.string.menu_follow_us), MenuBehavior.STATIC, followUs),
            HomeMenu(emptyString(), MenuBehavior.STATIC, copyright)
        )
    }

    private fun setupNavigationDrawer() {
        supportActionBar?.setDisplayShowTitleEnabled(true)
        // The toggle syncs the hamburger icon with the drawer state and, once added as a listener,
        // follows each open and close.
        val toggle = ActionBarDrawerToggle(this,
            drawer, toolbar, R.string.action_drawer_open, R.string.action_drawer_close
        )
        toggle.syncState()
        drawer.addDrawerListener(toggle)
    }

    /**
     * setupWithViewPager creates the tabs from the adapter titles, so the custom tab views can
     * only be set after it.
     */
    private fun setupMainMenu() {
        vpMain.adapter = pagerAdapter
        // A limit of 5 keeps all five pages alive when switching tabs.
        vpMain.offscreenPageLimit = 5
        // With swiping off, the tabs and the ColumnEvent handler are the only ways to change page.
        vpMain.setSwipeEnabled(false)
        tabsMain.setupWithViewPager(vpMain)
        // getMainFragments builds new fragment instances here only to get the count, which is 5.
        for (i in 0 until getMainFragments().size) {
            tabsMain.getTabAt(i)?.customView = getTabView(i)
        }
    }

    /**
     * The list order fixes the page indices used elsewhere (3 for the gallery, 4 for columns).
     * getMainMenu and getIconTab must stay parallel to it, with the same length and order.
     */
    internal fun getMainFragments(): List<BaseFragment> {
        val fragment = ArrayList<BaseFragment>()
        fragment.add(HomeContainerFragment())
        fragment.add(NewsContainerFragment())
        fragment.add(MediaFragment())
        fragment.add(GalleryFragment())
        fragment.add(ColumnContainerFragment())
        return fragment
    }

    private fun getMainMenu(): List<String> {
        val tabTitle = ArrayList<String>()
        tabTitle.add(getString(R.string.label_home))
        tabTitle.add(getString(R.string.label_news))
        tabTitle.add(getString(R.string.label_media_center))
        tabTitle.add(getString(R.string.label_gallery))
        tabTitle.add(getString(R.string.label_columns))
        return tabTitle
    }

    private fun getIconTab(): List<Int> {
        val icon = ArrayList<Int>()
        icon.add(R.drawable.ic_menu_home)
        icon.add(R.drawable.ic_menu_news)
        icon.add(R.drawable.ic_menu_media)
        icon.add(R.drawable.ic_menu_gallery)
        icon.add(R.drawable.ic_menu_column)
        return icon
    }

    /**
     * position must be 0 to 4, since it indexes the title and icon lists directly; any other value
     * throws IndexOutOfBoundsException.
     */
    internal fun getTabView(position: Int): View {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_custom_main_tab, null)
        val tvCustomText = view.findViewById<TextView>(R.id.tvCustomText)
        val imgMenu = view.findViewById<ImageView>(R.id.imgMenu)
        tvCustomText.text = getMainMenu()[position]
        imgMenu.setImageResource(getIconTab()[position])
        return view
    }

    private fun initMainMenu() {
        // The menu adapter is filled before it is attached to the RecyclerView.
        mMainMenuAdapter.addAll(getHomeMenus())
        rvMainMenu.layoutManager = LinearLayoutManager(this)
        rvMainMenu.setHasFixedSize(true)
        rvMainMenu.adapter = mMainMenuAdapter
    }

    /**
     * Positions must line up across the flag list, the language_type array and onItemSelected: 0
     * is Indonesian and 1 is English.
     */
    private fun setupSpinner() {
        val imageRes = mutableListOf(
            R.drawable.ic_appbar_flag_ina, R.drawable.ic_appbar_flag_eng
        )
        val optionLang = (resources.getStringArray(R.array.language_type)).toMutableList()
        languageOptionAdapter =
            LanguageOptionAdapter(
                this, imageRes, optionLang
            )
        spnLanguage.adapter = languageOptionAdapter
        spnLanguage.onItemSelectedListener = this

        if(LocaleHelper.getLocale(this) == LanguageType.INDONESIA_ANDROID.code)
            spnLanguage.setSelection(0)
        else
            spnLanguage.setSelection(1)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity<MainActivity>()
        }
    }

    /**
     * Back first closes an open drawer, and leaves only when the drawer is already closed.
     */
    override fun onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawers()
        } else {
            super.onBackPressed()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Reloads only when the chosen language differs from the stored locale. For example, with
     * English stored, picking position 0 compares the English code against the Indonesian Android
     * code, finds them different, shows the dialog, sets the Indonesian locale and reloads.
     * Picking position 1 then compares English to English and does nothing.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (position) {
            0 -> {
                if (LocaleHelper.getLocale(this) != LanguageType.INDONESIA_ANDROID.code) {
                    changingLanguageProgressDialog.apply {
                        setMessage(getString(R.string.message_changing_language))
                        show()
                    }
                    LocaleHelper.setLocale(this, LanguageType.INDONESIA_ANDROID.code)
                    reloadViewPagerAndMenu()
                }

            }
            1 -> {
                if (LocaleHelper.getLocale(this) != LanguageType.ENGLISH.code) {
                    changingLanguageProgressDialog.apply {
                        setMessage(getString(R.string.message_changing_language))
                        show()
                    }
                    LocaleHelper.setLocale(this, LanguageType.ENGLISH.code)
                    reloadViewPagerAndMenu()
                }
            }
        }
    }

    /**
     * Hides the pager, waits 2000 ms, rebuilds the drawer menu and reattaches the pager on the
     * saved page. Reattaching the adapter makes the linked TabLayout repopulate its tabs, which
     * drops the custom views, so each tab view is built again. The pager is shown again and the
     * dialog is dismissed about 500 ms later, roughly 2.5 s after the choice.
     */
    private fun reloadViewPagerAndMenu() {
        vpMain.gone()
        launch {
            withContext(Dispatchers.Main) {
                // delay suspends rather than blocks, so the main thread keeps drawing the dialog
                // while waiting.
                delay(2000)
                mMainMenuAdapter.apply {
                    clear()
                    addOrUpdate(getHomeMenus())
                }
                pagerAdapter.notifyDataSetChanged()

                vpMain.apply {
                    adapter = pagerAdapter
                    currentItem = currentViewPager
                }

                getMainFragments().forEachIndexed { index, _ ->
                    tabsMain.getTabAt(index)?.customView = getTabView(index)
                }
                vpMain.visible()
            }
            // Runs only after the withContext block finishes, so the dialog stays up until the
            // rebuilt pager is visible.
            delay(500)
            changingLanguageProgressDialog.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending reload so it cannot touch views after the activity is destroyed; its
        // dialog is dismissed here, since the cancelled reload no longer does it.
        job.cancel()
        changingLanguageProgressDialog.dismiss()
        // Dispose is skipped when the subscription is already disposed.
        if (!disposable.isDisposed)
            disposable.dispose()
    }
}
