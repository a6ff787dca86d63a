package com.caltavia.publics.ap.inter;

/**
 * A full-screen video ad; PdtStar.getVideo hands one out, and nothing calls it.
 */
public interface InterFullVideo {
}
