package com.example.common_moudle.arouter

import androidx.fragment.app.Fragment

/**
 * Blank page that FragmentRouter hands out when a route and its class both miss.
 */
class EmptyFragment : Fragment()
