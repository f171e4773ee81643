/*
 * Shows the saved favorites in a vertical list, with loading and empty states, and lets the user
 * open or delete each one. The ViewModel is taken from the activity in onCreate, before
 * onViewCreated subscribes to its favorites LiveData and onResume asks it to reload. Each list it
 * emits replaces the adapter's items. Opening a favorite only writes its url into the shared
 * ViewModel. Deleting goes through a confirmation dialog, removes the row locally, and reloads
 * once the list is nearly empty. Dark mode comes from preferences and can change live through
 * onToggle.
 */
package com.dordavex.inkacast.presentation.fragment_favorites

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordavex.inkacast.R
import com.dordavex.inkacast.databinding.FragmentFavoritesBinding
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.presentation.MainClickListener
import com.dordavex.inkacast.presentation.DarkModeListener
import com.dordavex.inkacast.presentation.fragment_favorites.viewModel.FavoriteViewModel
import com.dordavex.inkacast.utils.contextapp.ContextApp
import app.favorites.FavoritesAdapter
import app.favorites.FavoriteListener
import app.model.Shortcut
import app.dialog.ConfirmDialog

/**
 * Receives open and delete events from the adapter and dark-mode toggles, so the fragment must
 * stay alive while its adapter and dialog call back into it.
 */
class FavoritesFragment : Fragment(), FavoriteListener,DarkModeListener {

    lateinit var mActivity: MainActivity
    private lateinit var mFavoriteViewModel: FavoriteViewModel
    private lateinit var mAdapter: FavoritesAdapter
    private lateinit var _binding: FragmentFavoritesBinding
    private val binding get() = _binding

    private lateinit var confirmDialog: ConfirmDialog
    private var isDarkMode = false



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // With attachToRoot false, the fragment manager adds the view to the container; the
        // binding only wraps the root that was already inflated.
        val root = inflater.inflate(R.layout.fragment_favorites, container, false)
        _binding = FragmentFavoritesBinding.bind(root)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The preference is read again on every resume, so changes made while the fragment was in
        // the background reach the flag before the list reloads.
        isDarkMode = ContextApp.getPrefs().isDarkMode()
        mFavoriteViewModel.getAllFavorites()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        isDarkMode = ContextApp.getPrefs().isDarkMode()
        mActivity = activity as MainActivity
        confirmDialog = ConfirmDialog(requireActivity())

        // The options menu is turned on only after a 700 ms delay, so the menu item appears
        // shortly after the view rather than at once.
        Handler().postDelayed({ setHasOptionsMenu(true) }, 700)

        val toolbar = binding.toolbar
        // This makes the fragment's toolbar the activity's action bar, so onCreateOptionsMenu
        // inflates into it and the up button shows here.
        mActivity.setSupportActionBar(toolbar)
        mActivity.supportActionBar?.setTitle(getString(R.string.toolbar_favorites))
        mActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mActivity.supportActionBar?.setHomeButtonEnabled(true)

        toolbar.setNavigationOnClickListener(
            MainClickListener(
                3,
                this
            )
        )

        // The adapter starts with an empty mutable list that later code changes in place with
        // clear, addAll and removeAt.
        mAdapter = FavoritesAdapter(arrayListOf(), this)
        binding.rvFavorites.apply {
            setHasFixedSize(true)
            adapter = mAdapter
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        }
        binding.rvFavorites.scheduleLayoutAnimation()

        /**
       La función 'apply' es una función lambda que se aplica en el objeto que la llama y devuelve el mismo objeto,
       permitiéndote encadenar múltiples operaciones en el mismo objeto. Aquí, se aplica a 'binding.rvFavorites'
       para configurar varios ajustes. El método 'setHasFixedSize(true)' es un ejemplo de una operación que se realiza
       en el objeto.
         */

        val favoritesObserver = Observer<List<Shortcut>> { favorites ->
            if (favorites.isNotEmpty()) {
                // The whole list is replaced and rebound. For example, 3 shown items followed by
                // an emission of 5 become exactly those 5.
                mAdapter.items.clear()
                mAdapter.items.addAll(favorites)
                mAdapter.notifyDataSetChanged()
                binding.rvFavorites.visibility = View.VISIBLE
                binding.llEmpty.visibility = View.GONE
            } else {
                binding.rvFavorites.visibility = View.GONE
                binding.llEmpty.visibility = View.VISIBLE
            }
            // The loading view is hidden after any emission, whether it is empty or not.
            binding.llLoading.visibility = View.GONE
        }

        /**
        La línea 'val favoritesObserver = Observer<List<Shortcut>> { favorites -> ... }' está definiendo
        una función lambda que se llamará cada vez que la lista de favoritos cambie.
        La función toma una lista de favoritos como argumento y observa los cambios en la lista
         */

        mFavoriteViewModel.favorites.observe(viewLifecycleOwner, favoritesObserver)

        // The stored theme is pushed to the adapter after it and the observer exist, so rows that
        // are already bound redraw with it.
        mAdapter.isDarkMode = isDarkMode
        mAdapter.notifyDataSetChanged()
        applyTheme(isDarkMode)
    }

    /**
     * The field is updated as well as the adapter, so the next confirmation dialog also opens in
     * the new mode.
     */
    override fun onToggle(isDarkMode: Boolean) {
        mAdapter.isDarkMode = isDarkMode
        mAdapter.notifyDataSetChanged()
        this.isDarkMode = isDarkMode
        applyTheme(isDarkMode)
    }

    // crea viewmodel compartido con main
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because it is scoped to the activity, the favorites and urlToOpen outlive this
        // fragment's view.
        mFavoriteViewModel = ViewModelProvider(requireActivity())[FavoriteViewModel::class.java]
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_fragment, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Only action_menu is handled here. Returning false for other items leaves them to
            // other handlers.
            R.id.action_menu -> {
                mActivity.openDrawer()
                true
            }
            else -> {
                false
            }
        }
    }

    override fun onFavoriteOpen(shortcut: Shortcut) {
        // Setting value directly must happen on the main thread, where click callbacks run.
        mFavoriteViewModel.urlToOpen.value = shortcut.url
    }

    override fun onDeleteFavoriteClick(shortcut: Shortcut) {
        // The trailing lambda is the confirm action. The current isDarkMode field styles the
        // dialog.
        confirmDialog.setup(
            getString(R.string.delete_tile_favorite),
            getString(R.string.delete_description_favorite),
            getString(R.string.cancel),
            getString(R.string.delete),
            isDarkMode
        ) {
            mFavoriteViewModel.deleteFavorite(shortcut)
            // indexOf depends on Shortcut equality. A result of -1, meaning the row is already
            // gone, skips the removal.
            val position = mAdapter.items.indexOf(shortcut)
            if (position != -1) {
                mAdapter.items.removeAt(position)
                mAdapter.notifyItemRemoved(position)
            }

            // One observer at a time: the previous delete's observer goes first.
            mFavoriteViewModel.deleteSuccess.removeObservers(viewLifecycleOwner)
            mFavoriteViewModel.deleteSuccess.observe(viewLifecycleOwner, { success ->
                if (success) {
                    requireActivity().runOnUiThread {
                        // The count is checked after the local removal. For example, deleting the
                        // only row leaves 0, which triggers a reload; that emits an empty list,
                        // and the observer then shows llEmpty.
                        if (mAdapter.itemCount <= 1) {
                            mFavoriteViewModel.getAllFavorites()
                        }
                    }
                }
            })
        }
        confirmDialog.show()
    }

    //Determina los colores de los componentes de la ui
    private fun applyTheme(isDarkMode: Boolean) {
        // The same two colors swap roles between the modes: one is the background of the list,
        // loading and empty views, and the other colors the empty-message text.
        if (isDarkMode) {
            binding.rvFavorites.setBackgroundColor(Color.parseColor("#202024"))
            binding.llLoading.setBackgroundColor(Color.parseColor("#202024"))
            binding.llEmpty.setBackgroundColor(Color.parseColor("#202024"))
            binding.tvFavoriteEmpty.setTextColor(Color.parseColor("#F4F4F4"))
        } else {
            binding.rvFavorites.setBackgroundColor(Color.parseColor("#F4F4F4"))
            binding.llLoading.setBackgroundColor(Color.parseColor("#F4F4F4"))
            binding.llEmpty.setBackgroundColor(Color.parseColor("#F4F4F4"))
            binding.tvFavoriteEmpty.setTextColor(Color.parseColor("#202024"))
        }
    }

}
