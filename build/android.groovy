// Build step for the Android parts that Maven doesn't know (run by gmavenplus at initialize):
// unpacks the AARs that dependency:copy-dependencies put in target/aars, merges their classes into
// one jar for the class paths, merges the manifests, runs Debian's aapt for R and the resources,
// and writes BuildConfig and Robolectric's test_config.properties.
import java.util.zip.*

def target = new File(project.build.directory)
def base = project.basedir
def aarDir = new File(target, 'aars')
def outDir = new File(target, 'aar'); outDir.mkdirs()
def genDir = new File(target, 'generated-sources/aapt'); genDir.mkdirs()
def pkg = 'cl.hitch.wmslite'
new File(target, 'filtered-src').deleteDir() // resources:copy-resources then copies what compiles now
def resDirs = []
def packages = [] as LinkedHashSet
def libManifests = []
def seen = [] as Set
def merged = new ZipOutputStream(new FileOutputStream(new File(outDir, 'aar-classes.jar')))

def copyJar = { InputStream input ->
    def zin = new ZipInputStream(input)
    for (def e = zin.nextEntry; e != null; e = zin.nextEntry) {
        if (e.directory || !seen.add(e.name)) continue
        merged.putNextEntry(new ZipEntry(e.name)); merged << zin; merged.closeEntry()
    }
}

aarDir.listFiles().findAll { it.name.endsWith('.aar') }.sort { it.name }.each { aar ->
    def dir = new File(outDir, aar.name - '.aar')
    def zip = new ZipFile(aar)
    zip.entries().each { e ->
        if (e.directory) return
        if (e.name == 'classes.jar' || (e.name.startsWith('libs/') && e.name.endsWith('.jar'))) {
            zip.getInputStream(e).withStream { copyJar(it) }
        } else if (e.name.startsWith('res/') || e.name == 'AndroidManifest.xml') {
            def f = new File(dir, e.name); f.parentFile.mkdirs()
            def text = zip.getInputStream(e).bytes
            if (e.name.endsWith('.xml') && e.name.startsWith('res/values')) {
                def s = new String(text, 'UTF-8')
                s = s.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                s = s.replaceAll(/<item name="android:(lStar|fontVariationSettings|ttcIndex|windowLayoutInDisplayCutoutMode|dialogCornerRadius)"[^>]*>[^<]*<\/item>/, '')
                s = s.replaceAll(/<attr name="android:(lStar|fontVariationSettings|ttcIndex)"\s*\/>/, '')
                s = s.replaceAll(/<attr format="[^"]*" name="android:(lStar|fontVariationSettings|ttcIndex)"\s*\/>/, '')
                text = s.getBytes('UTF-8')
            }
            f.bytes = text
        }
    }
    zip.close()
    def mf = new File(dir, 'AndroidManifest.xml')
    if (mf.exists()) {
        libManifests << mf
        def m = (mf.text =~ /package="([^"]+)"/)
        if (m.find()) packages << m.group(1)
    }
    if (new File(dir, 'res').exists()) resDirs << new File(dir, 'res')
}
merged.close()

// The manifest: the app's with the libraries' permissions and application entries; entries named
// twice (tools:node="merge") are joined by their children.
def ANDROID = 'http://schemas.android.com/apk/res/android', TOOLS = 'http://schemas.android.com/tools'
def dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance(); dbf.namespaceAware = true
def doc = dbf.newDocumentBuilder().parse(new File(base, 'src/main/AndroidManifest.xml'))
def app = doc.getElementsByTagName('application').item(0)
def key = { e -> e.nodeName + '|' + e.getAttributeNS(ANDROID, 'name') }
def elements = { n -> (0..<n.childNodes.length).collect { n.childNodes.item(it) }.findAll { it instanceof org.w3c.dom.Element } }
def stripTools = { n ->
    def all = n.getElementsByTagName('*'); def nodes = [n] + (0..<all.length).collect { all.item(it) }
    nodes.each { e -> (0..<e.attributes.length).collect { e.attributes.item(it) }
            .findAll { it.namespaceURI == TOOLS || it.nodeName == 'xmlns:tools' }.each { e.removeAttributeNode(it) } }
    n
}
def permissions = elements(doc.documentElement).findAll { it.nodeName == 'uses-permission' }.collect { key(it) } as Set
libManifests.each { mf ->
    def lib = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(mf.text.replace('${applicationId}', pkg).getBytes('UTF-8')))
    elements(lib.documentElement).findAll { it.nodeName == 'uses-permission' && permissions.add(key(it)) }.each {
        doc.documentElement.insertBefore(stripTools(doc.importNode(it, true)), app) }
    def libApp = lib.getElementsByTagName('application').item(0)
    if (libApp == null) return
    elements(libApp).each { e ->
        def same = elements(app).find { key(it) == key(e) }
        if (same == null) app.appendChild(stripTools(doc.importNode(e, true)))
        else elements(e).findAll { c -> !elements(same).any { key(it) == key(c) } }.each { same.appendChild(stripTools(doc.importNode(it, true))) }
    }
}
def manifestFile = new File(outDir, 'AndroidManifest.xml')
javax.xml.transform.TransformerFactory.newInstance().newTransformer().transform(
        new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(manifestFile))

// R for the app and every library package, and the resource table Robolectric reads.
def apk = new File(outDir, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifestFile.path,
           '-I', '/usr/share/android-framework-res/framework-res.apk', '-F', apk.path, '-J', genDir.path,
           '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
cmd += ['--extra-packages', packages.findAll { it != pkg }.join(':')]
def proc = cmd.execute()
def err = new StringBuilder(); proc.consumeProcessOutput(System.out, err)
if (proc.waitFor() != 0) throw new RuntimeException('aapt failed:\n' + err)

def bc = new File(genDir, 'cl/hitch/wmslite/BuildConfig.java'); bc.parentFile.mkdirs()
bc.text = """package cl.hitch.wmslite;

public final class BuildConfig {
    public static final String APPLICATION_ID = "${pkg}";
    public static final String VERSION_NAME = "${project.version}";
    public static final boolean DEBUG = true;
}
"""
def tc = new File(target, 'test-classes/com/android/tools/test_config.properties'); tc.parentFile.mkdirs()
tc.text = "android_merged_manifest=${manifestFile.path}\nandroid_resource_apk=${apk.path}\nandroid_custom_package=${pkg}\n"

// The AARs' classes go on the project's resolved artifacts, so kapt, kotlinc, javac and surefire see them.
def jarHandler = new org.apache.maven.artifact.handler.DefaultArtifactHandler('jar'); jarHandler.addedToClasspath = true
def aarClasses = new org.apache.maven.artifact.DefaultArtifact('cl.hitch', 'aar-classes', '1', 'compile', 'jar', null, jarHandler)
aarClasses.file = new File(outDir, 'aar-classes.jar')
def artifacts = new LinkedHashSet(project.artifacts); artifacts << aarClasses
project.resolvedArtifacts = artifacts
