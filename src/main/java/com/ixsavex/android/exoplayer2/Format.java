package com.ixsavex.android.exoplayer2;

/**
 * Describes one track of a stream. The project's code names it only as the type that
 * TrackNameProvider names, so it carries no members.
 */
public final class Format {
}
