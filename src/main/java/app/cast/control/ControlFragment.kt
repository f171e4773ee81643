package app.cast.control

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.presentation.MainClickListener
import com.dordavex.inkacast.presentation.PipOrRewindClickListener
import com.dordavex.inkacast.presentation.SeekForwardClickListener
import com.dordavex.inkacast.presentation.activity_player.CloseOrPlayClickListener
import com.dordavex.inkacast.presentation.activity_player.BackClickListener
import com.dordavex.inkacast.presentation.activity_player.CloseStopOrClearClickListener
import com.dordavex.inkacast.presentation.activity_player.ToggleOrPauseClickListener
import com.dordavex.inkacast.databinding.ControlBinding
import java.util.concurrent.TimeUnit

// Fragmento para controlar la reproducción de medios durante una sesión de Cast.
class ControlFragment : Fragment() {
    lateinit var mActivity: MainActivity
    var remoteMediaClient: RemoteMediaClient? = null
    lateinit var mCastContext: CastContext
    var mainHandler: Handler? = null
    var progressTicker: ProgressUpdater? = null
    var binding: ControlBinding? = null

    /**
     * Oculta el indicador de carga y alterna los botones de reproducción y pausa.
     */
    fun showPlayingState(isPlaying: Boolean) {
        // The loader is always hidden, whatever the argument; true shows pause and hides play,
        // false does the opposite.
        binding!!.loadingView.visibility = View.GONE
        binding!!.playButton.visibility = if (isPlaying) View.GONE else View.VISIBLE
        binding!!.pauseButton.visibility = if (isPlaying) View.VISIBLE else View.GONE
    }

    // Formatea un tiempo en milisegundos a un String legible (HH:mm:ss o mm:ss).
    fun formatTime(time: Long): String {
        val hours = TimeUnit.MILLISECONDS.toHours(time)
        // The modulo keeps only the part below an hour, e.g. 3,725,000 ms gives 1 h, 2 min, 5 s,
        // which prints "01:02:05", and 125,000 ms prints "02:05".
        val minutes = TimeUnit.MILLISECONDS.toMinutes(time) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(time) % 60
        return if (hours > 0) {
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Every binding!! in this class assumes this line has already run.
        binding = ControlBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Covers the deprecated setHasOptionsMenu call.
     */
    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This throws ClassCastException if the host activity is not MainActivity.
        mActivity = activity as MainActivity
        mActivity.setSupportActionBar(binding!!.toolbar)
        mActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mActivity.supportActionBar?.title = "Control remoto"

        // Habilita el menú de opciones del fragmento.
        setHasOptionsMenu(true)

        binding!!.toolbar.setNavigationOnClickListener(BackClickListener(2, this))

        // Obtención de la instancia del contexto de Cast para interactuar con el framework.
        mCastContext = CastContext.getSharedInstance(requireContext())
        // This is null when no Cast session is connected, so every use goes through a safe call.
        remoteMediaClient = mCastContext.sessionManager.currentCastSession?.remoteMediaClient

        // Botón Stop
        binding!!.ibStopPlayer.setOnClickListener(CloseStopOrClearClickListener(1, this))

        // Inicialización del handler y el Runnable para actualizar la barra de progreso y el tiempo.
        mainHandler = Handler(Looper.getMainLooper())
        progressTicker = ProgressUpdater(this)
        // Posting instead of running directly starts the ticker after onViewCreated returns, once
        // the binding and listeners are in place.
        mainHandler?.post(progressTicker!!) // `post` es usado para ejecutarlo en el siguiente "tick" de la cola del mensaje.

        binding!!.timeBar.addListener(TimeBarScrubListener(this))

        // Deteccion de toque del usuario sobre la vista
        binding!!.layoutControl.setOnTouchListener(HideControlsListener(this))

        // Botón de control de volumen.
        binding!!.ibVolumneControl.setOnClickListener(MainClickListener(2, this))

        // Volumen
        binding!!.seekBar.progress = binding!!.seekBar.max.div(2)
        binding!!.seekBar.setOnSeekBarChangeListener(SeekBarListener(this))

        // Estado del botón de reproducción.
        val mediaStatus = remoteMediaClient?.mediaStatus
        val imgPlay = binding!!.playButton
        val imgPause = binding!!.pauseButton
        // A player state of 2 shows the pause button; any other state, or a null status when no
        // session is active, shows the play button.
        if (mediaStatus != null && mediaStatus.playerState == MediaStatus.PLAYER_STATE_PLAYING) {
            imgPlay.visibility = View.GONE
            imgPause.visibility = View.VISIBLE
        } else {
            imgPause.visibility = View.GONE
            imgPlay.visibility = View.VISIBLE
        }

        // Botón Play
        imgPlay.setOnClickListener(CloseOrPlayClickListener(1, this))
        // Botón Pause
        imgPause.setOnClickListener(ToggleOrPauseClickListener(2, this))
        // Botón Retroceder
        binding!!.buttonRewind.setOnClickListener(PipOrRewindClickListener(3, this))
        // Botón Avanzar
        binding!!.buttonForward.setOnClickListener(SeekForwardClickListener(1, this))

        // Label: el título del video en reproducción, el mismo que muestra la barra de MainActivity.
        binding!!.tvTitleControl.text = MainActivity.currentTitle

        // Maneja el botón atrás mientras la vista está activa.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, CloseOnBackCallback(this))
    }

    // The ticker stops with the view, whichever way the fragment is removed.
    override fun onDestroyView() {
        super.onDestroyView()
        progressTicker?.let { mainHandler?.removeCallbacks(it) }
    }

    /** Remueve este fragmento de la actividad. */
    fun removeFragment() {
        // This skips the transaction when the fragment is not attached to an activity.
        if (isAdded) {
            mActivity.supportFragmentManager.commit {
                remove(this@ControlFragment)
            }
        }
    }
}
