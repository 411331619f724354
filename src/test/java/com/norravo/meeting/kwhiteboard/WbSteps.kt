package com.norravo.meeting.kwhiteboard

import com.norravo.crminterface.CRMeetingSync
import com.norravo.crminterface.model.NETDISK_TYPE
import com.norravo.crminterface.model.WBElementData
import com.norravo.crminterface.model.WhiteBoardDescribe
import com.norravo.standin.SecondDevice
import host.AppHost
import testsupport.Flows
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Steps of the whiteboard jobs that their tests share, done as the user does them. */
object WbSteps {
    /** Bob's term in the meeting that enterMeeting entered. */
    var bob: Short = 0

    /**
     * Ann joins Bob's meeting from the home screen (logged in as alice with login); Bob enters and,
     * with asHost, hands her the host role.
     */
    fun enterMeeting(asHost: Boolean = true, login: Boolean = false): AppHost {
        // With login the user joins as a logged-in user; otherwise the user joins as the guest
        // Ann.
        val host = Flows.allowAll(if (login) Flows.joinLoggedIn(Flows.loginToNavigation(), Flows.weekly()) else Flows.joinWeekly("Ann"))
        // Bob's term is kept for the tests that act as Bob.
        host.run { bob = SecondDevice.enter("Bob") }
        if (asHost) Flows.becomeHost(host, bob)
        return host
    }

    /** Taps item of the share dialog, bringing the hidden bars back first. */
    fun share(host: AppHost, item: String): AppHost = Flows.bar(host, "ivShare").tap(item).waitMs(300)

    /** Ann, logged in as alice, enters and opens the company disk's file at path (its folder, then the file), letting its pages come. */
    fun openFromDisk(vararg path: String): AppHost {
        val host = share(enterMeeting(login = true), "Company disk")
        for (p in path) host.tap(p)
        // 1500 ms lets the document's pages arrive.
        return host.waitMs(1500)
    }

    /** The board shown now, as the app keeps it. */
    fun board(): WhiteBoardDescribe = DocBoardControl.getWBDesc(CRMeetingSync.getCurrentSubTabID())!!

    /** The marks on page of the board shown now, as the library keeps them. */
    fun marks(page: Int = 0): List<WBElementData> = SecondDevice.elements(CRMeetingSync.getCurrentSubTabID(), page)

    /** Puts a PowerPoint file of slides slides into the company disk as path. */
    fun putSlides(path: String, slides: Int) {
        val f = File.createTempFile("slides", ".pptx")
        // This writes one empty entry per slide, from slide1.xml to slideN.xml; a value of 3 gives
        // three entries.
        ZipOutputStream(f.outputStream()).use { z -> for (i in 1..slides) z.putNextEntry(ZipEntry("ppt/slides/slide$i.xml")) }
        SecondDevice.putNetDiskFile(NETDISK_TYPE.NDISK_COMPANY.value(), path, f)
    }

    /** A picture file of the device. */
    fun photo(): File = File.createTempFile("photo", ".png").apply {
        // The picture is 64×48 and solid blue, and the shares check its width of 64.
        val bmp = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
        bmp.eraseColor(android.graphics.Color.BLUE)
        outputStream().use { bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    }
}
