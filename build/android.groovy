// Android build steps Maven does not have, run by gmavenplus in generate-sources
// (its `execute` goal resolves the test class path first, so project.artifacts holds every AAR):
//  1. unpack each AAR (once) and put its classes.jar (+ libs/*.jar) on Maven's class paths
//     by swapping the artifact's file and handler in place;
//  2. preprocess library res for Debian's aapt2 (Android 10): inline <macro>s;
//  3. aapt2 compile + link against the API 34 framework table of android-all 14
//     -> resources.ap_, the app's R.java, R.txt; library R classes from each AAR's R.txt;
//  4. merge library manifests (components only) into the app's;
//  5. write com/android/tools/test_config.properties for Robolectric.
import groovy.xml.XmlUtil
import javax.xml.parsers.DocumentBuilderFactory
import java.util.zip.*
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.resolution.ArtifactRequest

long t0 = System.currentTimeMillis()
File base = project.basedir
File target = new File(project.build.directory)
File aarRoot = new File(target, 'aar')
File aaptDir = new File(target, 'aapt'); aaptDir.mkdirs()
File genDir = new File(target, 'generated-sources/r')
File appManifest = new File(base, 'src/main/AndroidManifest.xml')
File appRes = new File(base, 'src/main/res')
File appAssets = new File(base, 'src/main/assets')
def props = project.properties
String aapt2 = props['aapt2.executable'] ?: 'aapt2'
final String ANDROID = 'http://schemas.android.com/apk/res/android'
final String TOOLS = 'http://schemas.android.com/tools'

def run = { List cmd ->
  log.debug("android: " + cmd.join(' '))
  def p = new ProcessBuilder(cmd.collect { it.toString() }).redirectErrorStream(true).start()
  def out = p.inputStream.text
  if (p.waitFor() != 0) throw new IllegalStateException("failed (${p.exitValue()}): ${cmd.take(3).join(' ')} ...\n$out")
  out.readLines().findAll { !it.contains("Unknown chunk type '200'") }.each { log.info("aapt2: $it") }
}
def unzip = { File zip, File dest ->
  new ZipFile(zip).withCloseable { z ->
    z.entries().each { e ->
      File f = new File(dest, e.name)
      if (!f.canonicalPath.startsWith(dest.canonicalPath)) throw new IllegalStateException("bad entry ${e.name}")
      if (e.directory) { f.mkdirs(); return }
      f.parentFile.mkdirs()
      z.getInputStream(e).withCloseable { i -> f.withOutputStream { o -> o << i } }
    }
  }
}
def mergeJars = { List<File> jars, File out ->
  def seen = new HashSet()
  new ZipOutputStream(new FileOutputStream(out)).withCloseable { zo ->
    jars.each { j ->
      new ZipFile(j).withCloseable { z ->
        z.entries().each { e ->
          if (e.directory || !seen.add(e.name)) return
          zo.putNextEntry(new ZipEntry(e.name)); z.getInputStream(e).withCloseable { zo << it }; zo.closeEntry()
        }
      }
    }
  }
}
// aapt2 from Android 10 does not know <macro> (used by material >= 1.6): inline them
def inlineMacros = { File res ->
  def macros = [:]
  res.eachFileRecurse { f -> if (f.name.endsWith('.xml')) (f.text =~ /<macro name="([^"]+)">([^<]*)<\/macro>/).each { m -> macros[m[1]] = m[2] } }
  if (!macros) return 0
  def expand
  expand = { String v -> v.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, n -> expand(macros[n]) } }
  res.eachFileRecurse { f ->
    if (!f.name.endsWith('.xml')) return
    String s = f.text, o = s
    s = s.replaceAll(/\s*<macro name="[^"]+">[^<]*<\/macro>/, '')
    s = s.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, n -> expand(macros[n]) }
    if (s != o) f.text = s
  }
  macros.size()
}

// ---------- 0. the sources both compilers see: src/main/java minus excluded-sources.txt
// (first word of a line is a path under the project root, the rest its reason; # starts a comment)
File srcRoot = new File(base, 'src/main/java')
File appSrc = new File(target, 'app-src')
def excluded = [] as Set
// -Dexcluded.sources=FILE compiles with another list (for work in progress)
String exclName = session.userProperties['excluded.sources'] ?: 'excluded-sources.txt'
File exclFile = new File(exclName).absolute ? new File(exclName) : new File(base, exclName)
if (exclFile.exists()) exclFile.eachLine { l -> l = l.trim(); if (l && !l.startsWith('#')) excluded << new File(base, l.split(/\s+/)[0]).canonicalPath }
def wanted = [] as Set
srcRoot.eachFileRecurse { f ->
  if (!f.file || excluded.contains(f.canonicalPath)) return
  String rel = srcRoot.toPath().relativize(f.toPath()).toString()
  wanted << rel
  File to = new File(appSrc, rel)
  if (!to.exists() || to.lastModified() != f.lastModified() || to.length() != f.length()) {
    to.parentFile.mkdirs()
    java.nio.file.Files.copy(f.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING, java.nio.file.StandardCopyOption.COPY_ATTRIBUTES)
  }
}
if (appSrc.directory) appSrc.eachFileRecurse { f -> if (f.file && !wanted.contains(appSrc.toPath().relativize(f.toPath()).toString())) f.delete() }
log.info("android: ${wanted.size()} sources in the build, ${excluded.size()} excluded")

// ---------- 1. AARs -> class path
def cpHandler = new DefaultArtifactHandler('jar')
cpHandler.addedToClasspath = true
cpHandler.language = 'java'
def libs = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
  File dir = new File(aarRoot, "${a.groupId}.${a.artifactId}-${a.version}")
  File stamp = new File(dir, '.unpacked')
  if (!stamp.exists()) {
    dir.deleteDir(); dir.mkdirs()
    unzip(a.file, dir)
    File res = new File(dir, 'res')
    if (res.directory) { int n = inlineMacros(res); if (n) log.info("android: inlined $n <macro>s in ${a.artifactId}") }
    stamp.text = a.file.path
  }
  File classes = new File(dir, 'classes.jar')
  def extra = (new File(dir, 'libs').listFiles() ?: []).findAll { it.name.endsWith('.jar') }.sort()
  if (classes.exists() || extra) {
    File cp = classes
    if (extra) {
      cp = new File(dir, 'classes-merged.jar')
      if (!cp.exists()) mergeJars(([classes] + extra).findAll { it.exists() }, cp)
    }
    a.file = cp
    a.artifactHandler = cpHandler
  }
  File manifest = new File(dir, 'AndroidManifest.xml')
  def pkg = manifest.exists() ? DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest).documentElement.getAttribute('package') : null
  File res = new File(dir, 'res')
  libs << [artifact: a, dir: dir, pkg: pkg, manifest: manifest,
           res: (res.directory && res.list().length > 0) ? res : null, rtxt: new File(dir, 'R.txt')]
}
long t1 = System.currentTimeMillis()

// ---------- 2./3. aapt2 compile (libraries once, app always)
libs.findAll { it.res }.each { lib ->
  File flat = new File(lib.dir, 'res-flat.zip')
  if (!flat.exists()) run([aapt2, 'compile', '--dir', lib.res, '-o', flat])
  lib.flat = flat
}
File appFlat = new File(aaptDir, 'app-res.zip')
appFlat.delete()
run([aapt2, 'compile', '--dir', appRes, '-o', appFlat])

// ---------- 4. manifest: app + components and permissions of the libraries
def dbf = DocumentBuilderFactory.newInstance(); dbf.namespaceAware = true
def doc = dbf.newDocumentBuilder().parse(appManifest)
def root = doc.documentElement
String appPkg = root.getAttribute('package')
def qualify = { String n, String p -> n.startsWith('.') ? p + n : (n.contains('.') ? n : "$p.$n".toString()) }
def elems = { node, String tag = null -> (0..<node.childNodes.length).collect { node.childNodes.item(it) }.findAll { it.nodeType == 1 && (tag == null || it.tagName == tag) } }
def application = elems(root, 'application')[0]
def components = [:]
elems(application).each { components[qualify(it.getAttributeNS(ANDROID, 'name'), appPkg)] = it }
def permissions = elems(root).findAll { it.tagName in ['uses-permission', 'permission'] }.collect { "${it.tagName} ${it.getAttributeNS(ANDROID, 'name')}".toString() } as Set
def fix
fix = { el ->   // placeholders, tools: attributes
  def attrs = el.attributes
  for (int i = attrs.length - 1; i >= 0; i--) {
    def at = attrs.item(i)
    if (at.namespaceURI == TOOLS) el.removeAttributeNode(at)
    else if (at.value.contains('${applicationId}')) at.value = at.value.replace('${applicationId}', appPkg)
  }
  elems(el).each { fix(it) }
}
libs.findAll { it.manifest.exists() }.each { lib ->
  def lroot = dbf.newDocumentBuilder().parse(lib.manifest).documentElement
  elems(lroot).findAll { it.tagName in ['uses-permission', 'permission'] }.each { p ->
    if (permissions.add("${p.tagName} ${p.getAttributeNS(ANDROID, 'name')}".toString())) { def n = doc.importNode(p, true); fix(n); root.insertBefore(n, application) }
  }
  def lapp = elems(lroot, 'application')[0]
  if (!lapp) return
  elems(lapp).findAll { it.tagName in ['activity', 'activity-alias', 'service', 'receiver', 'provider'] }.each { c ->
    if (c.getAttributeNS(TOOLS, 'node') == 'remove') return
    String name = qualify(c.getAttributeNS(ANDROID, 'name'), lib.pkg)
    def existing = components[name]
    if (existing) {   // e.g. androidx.startup's InitializationProvider: union of <meta-data>
      def have = elems(existing, 'meta-data').collect { it.getAttributeNS(ANDROID, 'name') } as Set
      elems(c, 'meta-data').each { m -> if (have.add(m.getAttributeNS(ANDROID, 'name'))) { def n = doc.importNode(m, true); fix(n); existing.appendChild(n) } }
    } else {
      def n = doc.importNode(c, true); fix(n)
      n.setAttributeNS(ANDROID, 'android:name', name)
      application.appendChild(n); components[name] = n
    }
  }
}
File mergedManifest = new File(aaptDir, 'AndroidManifest.xml')
mergedManifest.text = XmlUtil.serialize(root)

// ---------- 3. aapt2 link against android-all 14's framework resources (API 34)
RepositorySystem repoSystem = session.container.lookup(RepositorySystem)
def fwArtifact = repoSystem.resolveArtifact(session.repositorySession,
    new ArtifactRequest(new DefaultArtifact(props['aapt.framework']), project.remoteProjectRepositories, null)).artifact
File apk = new File(aaptDir, 'resources.ap_')
File rtxt = new File(aaptDir, 'R.txt')
// skip linking when no input changed since the last build
def inputs = [mergedManifest.text, fwArtifact.file.path] + libs.collect { "${it.dir.name} ${it.flat}" } +
             ([appRes, appAssets].findAll { it.directory }.collectMany { d -> def l = []; d.eachFileRecurse { l << "${it.path} ${it.length()} ${it.lastModified()}" }; l.sort() })
File fingerprint = new File(aaptDir, 'inputs.txt')
String fp = inputs.join('\n')
boolean upToDate = fingerprint.exists() && fingerprint.text == fp && apk.exists() && genDir.directory
int libRClasses = 0, missing = 0
if (!upToDate) {
  genDir.deleteDir(); genDir.mkdirs()
  fingerprint.delete()
def link = [aapt2, 'link', '-I', fwArtifact.file, '--manifest', mergedManifest, '--auto-add-overlay',
            '--min-sdk-version', props['android.minSdk'], '--target-sdk-version', props['android.targetSdk'],
            '--java', genDir, '--output-text-symbols', rtxt, '-o', apk]
libs.findAll { it.flat }.each { link += ['-R', it.flat] }   // dependencies first: later ones overlay earlier ones
link += ['-R', appFlat]
if (appAssets.directory) link += ['-A', appAssets]
run(link)

// library R classes: each AAR's R.txt names its symbols, the app's R.txt gives the final ids
def finalIds = [:]
rtxt.eachLine { l -> def p = l.split(' ', 4); if (p.length == 4) finalIds["${p[1]} ${p[2]}".toString()] = [p[0], p[3]] }
def byPkg = [:].withDefault { new LinkedHashSet() }
libs.findAll { it.pkg && it.pkg != appPkg && it.rtxt.exists() }.each { lib ->
  lib.rtxt.eachLine { l -> def p = l.split(' ', 4); if (p.length == 4) byPkg[lib.pkg] << "${p[1]} ${p[2]}".toString() }
}
byPkg.each { pkg, keys ->
  def byType = [:].withDefault { [] }
  keys.each { k -> def v = finalIds[k]; if (v) { def (type, name) = k.split(' '); byType[type] << "public static ${v[0]} $name = ${v[1]};" } else missing++ }
  def sb = new StringBuilder("/* generated from R.txt by build/android.groovy */\npackage $pkg;\n\npublic final class R {\n  private R() {}\n")
  byType.each { type, lines -> sb << "  public static final class $type {\n    private $type() {}\n"; lines.each { sb << '    ' << it << '\n' }; sb << '  }\n' }
  sb << '}\n'
  File f = new File(genDir, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs(); f.text = sb.toString()
  libRClasses++
}
fingerprint.text = fp
} // !upToDate
project.addCompileSourceRoot(genDir.path)

// ---------- 5. Robolectric's view of the "merged" app
File assets = appAssets.directory ? appAssets : new File(aaptDir, 'assets')
assets.mkdirs()
File cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${mergedManifest.absolutePath}
android_merged_assets=${assets.absolutePath}
android_resource_apk=${apk.absolutePath}
android_custom_package=${appPkg}
"""
log.info("android: ${libs.size()} AARs (${libs.count { it.flat }} with resources), " +
         (upToDate ? 'resources up to date' : "linked, ${libRClasses} library R classes" + (missing ? ", $missing R.txt symbols not in the app table" : '')) +
         ", unpack ${t1 - t0} ms, total ${System.currentTimeMillis() - t0} ms")
// the compile class path, for running the compilers by hand
new File(target, 'classpath.txt').text = project.artifacts.findAll { it.artifactHandler.addedToClasspath }.collect { it.file.path }.join(File.pathSeparator)
