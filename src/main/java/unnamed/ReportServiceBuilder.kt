/*
 * Runs the launch steps through injected functions: the port check, encoder activation, server
 * build, connection, shutdown hook, URL property and banners.
 */
package unnamed

import java.nio.file.Path

/**
 * The puppet's launcher: where the environment names PUPPET_PORT, verifies ffmpeg, builds the server and serves it
 * over Streamable HTTP on loopback; otherwise starts nothing.
 */
class ReportServiceBuilder(
    private val environment: Map<String, String>,
    private val arguments: List<*>,
    private val storage: Path,
    private val reportDir: Path,
    private val clock: SessionClock,
    private val connect: (Int, PulseReport) -> Connection,
    private val serverFactory: (Boolean) -> PulseReport,
    private val preflight: (Map<String, String>) -> Int?,
    private val diagnostics: (SessionClock, Boolean) -> String,
    private val setProperty: (String, String) -> Unit,
    private val activateEncoder: () -> Unit,
    private val banner: (String) -> Unit,
    private val addShutdownHook: (Thread) -> Unit,
) {
    fun build(): ReportService {
        // Without a port nothing is started, and a ReportService with a null URL answers for that.
        val port = preflight(environment) ?: return ReportService(null)
        // The encoder is activated before the server factory is asked whether one is available.
        activateEncoder()
        val report = serverFactory(FfmpegSetup.isEncoderAvailable())
        val connection = connect(port, report)
        // The hook is registered right after connecting, so the connection is stopped when the JVM
        // exits.
        addShutdownHook(Thread({ connection.stop() }, "puppet-server-shutdown"))
        setProperty("puppet.url", connection.url)
        banner(connection.banner)
        // Encoder availability is asked for again, for the diagnostics line printed after the
        // connection banner.
        banner(diagnostics(clock, FfmpegSetup.isEncoderAvailable()))
        return ReportService(connection.url)
    }
}
