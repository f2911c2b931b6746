// Flattens the Android dependency graph Gradle-style (highest version wins, POM <type> ignored)
// and writes ../android-deps.pom.xml: one direct dependency per artifact, with the right type
// (aar or jar) and all transitive dependencies excluded, so Maven never has to interpret the
// (often wrong) <type>s in AndroidX/Material POMs.
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.resolution.*
import org.apache.maven.artifact.versioning.ComparableVersion
import java.util.zip.ZipFile

RepositorySystem sys = session.container.lookup(RepositorySystem)
def rs = session.repositorySession
def repos = project.remoteProjectRepositories
def cmp = { String a, String b -> new ComparableVersion(a).compareTo(new ComparableVersion(b)) }
File root = project.basedir.parentFile
File input = new File(root, 'android-deps.txt')

def descCache = [:]
def descriptor = { String ga, String v ->
  descCache.computeIfAbsent("$ga:$v".toString()) {
    def (g, a) = ga.split(':')
    sys.readArtifactDescriptor(rs, new ArtifactDescriptorRequest(new DefaultArtifact(g, a, 'pom', v), repos, null))
  }
}
// a constraint may name a version that is not served; such constraints are ignored
def existsCache = [:]
def exists = { String ga, String v ->
  existsCache.computeIfAbsent("$ga:$v".toString()) {
    def (g, a) = ga.split(':')
    try { sys.resolveArtifact(rs, new ArtifactRequest(new DefaultArtifact(g, a, 'pom', v), repos, null)); true }
    catch (ArtifactResolutionException e) { log.info("lock: ignoring constraint $ga:$v (not served)"); false }
  }
}
def normVersion = { String g, String a, String v ->
  if (v.startsWith('[') || v.startsWith('(')) {
    def r = sys.resolveVersionRange(rs, new VersionRangeRequest(new DefaultArtifact(g, a, 'pom', v), repos, null))
    return r.highestVersion.toString()
  }
  v
}

// ---- read roots
def managed = [:]            // from BOM lines
def roots = []               // [scope, ga]
def best = [:]               // ga -> version
def pinned = [:]             // ga -> version (never raised)
input.eachLine { line ->
  line = line.replaceAll('#.*', '').trim()
  if (!line) return
  def (kind, coord) = line.split(/\s+/)
  def p = coord.split(':')
  def ga = "${p[0]}:${p[1]}".toString()
  if (kind == 'bom') {
    if (!exists(ga, p[2])) throw new IllegalStateException("lock: BOM $coord is not served")
    descriptor(ga, p[2]).managedDependencies.each { d -> managed["${d.artifact.groupId}:${d.artifact.artifactId}".toString()] = d.artifact.version }
  } else if (kind == 'pin') {
    pinned[ga] = p[2]; best[ga] = p[2]
  } else {
    String v = p.size() > 2 ? p[2] : managed[ga]
    if (!v) throw new IllegalStateException("no version for $coord")
    roots << [kind, ga]
    if (!pinned[ga] && (!best[ga] || cmp(v, best[ga]) > 0)) best[ga] = v
  }
}

def depsOf = { String ga ->
  descriptor(ga, best[ga]).dependencies.findAll { d ->
    !d.optional && (d.scope in ['compile', 'runtime', ''])
  }.collect { d ->
    def a = d.artifact
    if (!a.version) throw new IllegalStateException("no version for ${a} in ${ga}:${best[ga]}")
    [ "${a.groupId}:${a.artifactId}".toString(), normVersion(a.groupId, a.artifactId, a.version) ]
  }
}
// traverse from `starts` using the current best versions, raising them on the way
boolean changed = false
def reach = { List starts ->
  def seen = new LinkedHashSet()
  def stack = new ArrayDeque(starts)
  while (stack) {
    def ga = stack.pop()
    if (!seen.add(ga)) continue
    def raise = { String dga, String dv ->
      if (!pinned[dga] && (!best[dga] || cmp(dv, best[dga]) > 0)) { best[dga] = dv; changed = true }
    }
    depsOf(ga).each { dga, dv ->
      raise(dga, dv)
      if (managed[dga] && exists(dga, managed[dga])) raise(dga, managed[dga])
      stack.push(dga)
    }
    // Gradle publishes dependency constraints as <dependencyManagement>; honour those of the same group
    // (version alignment such as all of androidx.compose.ui at one version)
    def g0 = ga.split(':')[0]
    descriptor(ga, best[ga]).managedDependencies.each { d ->
      def a = d.artifact
      if (a.groupId == g0 && a.version && !a.version.contains('$') && !a.version.startsWith('[') && exists("${a.groupId}:${a.artifactId}".toString(), a.version)) raise("${a.groupId}:${a.artifactId}".toString(), normVersion(a.groupId, a.artifactId, a.version))
    }
  }
  seen
}
// fixpoint: repeat until no version was raised in a whole pass
int passes = 0
while (true) { changed = false; passes++; reach(roots*.get(1)); if (!changed) break }
def mainSet = reach(roots.findAll { it[0] == 'compile' }*.get(1))
def allSet = reach(roots*.get(1))
// dependencies before their dependents (post-order), so that later resources overlay earlier ones
def ordered = new LinkedHashSet()
def visit
visit = { String ga, Set path ->
  if (ordered.contains(ga) || path.contains(ga)) return
  path.add(ga)
  depsOf(ga).each { dga, dv -> visit(dga, path) }
  path.remove(ga)
  ordered.add(ga)
}
roots*.get(1).each { visit(it, new HashSet()) }

// ---- decide the file type of each artifact
def resolveType = { String ga, String v ->
  def (g, a) = ga.split(':')
  for (ext in ['aar', 'jar']) {
    try {
      def f = sys.resolveArtifact(rs, new ArtifactRequest(new DefaultArtifact(g, a, ext, v), repos, null)).artifact.file
      def z = new ZipFile(f)
      def names = z.entries().toList()*.name
      z.close()
      boolean useful = ext == 'jar' ? names.any { it.endsWith('.class') }
                                    : names.any { it == 'classes.jar' || it.startsWith('res/') || it.startsWith('libs/') }
      return useful ? ext : 'none'   // Kotlin-multiplatform root: metadata-only jar or manifest-only aar
    } catch (ArtifactResolutionException e) { /* try next */ }
  }
  'pom'
}
def sb = new StringBuilder()
sb << '<?xml version="1.0" encoding="UTF-8"?>\n'
sb << '<!-- GENERATED by build/lock.groovy from android-deps.txt: do not edit. Regenerate: mvn -q -f build/lock-pom.xml validate -->\n'
sb << '<project xmlns="http://maven.apache.org/POM/4.0.0">\n  <modelVersion>4.0.0</modelVersion>\n'
sb << '  <groupId>com.mivirio.iknow</groupId><artifactId>android-deps</artifactId><version>1</version><packaging>pom</packaging>\n  <dependencies>\n'
int n = 0
def notServed = []
ordered.each { ga ->
  def v = best[ga]
  def type = resolveType(ga, v)
  def (g, a) = ga.split(':')
  if (type == 'pom') {
    if (!exists(ga, v)) { notServed << "$ga:$v"; return }
    log.warn("lock: skip $ga:$v (its POM is served, but no aar or jar)"); return
  }
  if (type == 'none') { log.info("lock: skip $ga:$v (no classes, no resources)"); return }
  def scope = mainSet.contains(ga) ? 'compile' : 'test'
  sb << "    <dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$type</type><scope>$scope</scope><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n"
  n++
}
if (notServed) throw new IllegalStateException("lock: not served by the repository: ${notServed.join(', ')}")
sb << '  </dependencies>\n</project>\n'
new File(root, 'android-deps.pom.xml').text = sb.toString()
log.info("lock: wrote ${n} dependencies to android-deps.pom.xml (${passes} passes)")
