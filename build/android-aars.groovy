// Runs inside Maven (gmavenplus-plugin, phase "initialize") with `project` and `log` bound.
// 1. For every resolved dependency of type "aar" (any scope, transitive ones included):
//    unzip it under target/aars/<groupId>/<artifactId>-<version>/, point the Maven artifact at the
//    AAR's classes.jar and mark it "added to classpath". From then on every later mojo in this build
//    (kotlin compile, javac, surefire) sees the AAR classes on its class path.
// 2. Run Debian's aapt over src/main/res + every non-test AAR's res/ to make
//    target/generated-sources/r/**/R.java (app package + every AAR package whose R.txt is non-empty)
//    and target/android/resources.ap_ (binary resources for Robolectric); add the R folder as a source root.
// 3. Write target/test-classes/com/android/tools/test_config.properties so Robolectric finds the
//    manifest, the resources apk and the R package.
import java.util.zip.ZipFile

File target = new File(project.build.directory)
File aarRoot = new File(target, 'aars')

def unzip = { File zip, File dest ->
    def stamp = new File(dest, '.unzipped')
    if (stamp.exists() && stamp.lastModified() >= zip.lastModified()) return
    dest.deleteDir(); dest.mkdirs()
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            File out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(dest.canonicalPath)) throw new IllegalStateException("bad zip entry ${e.name}")
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            zf.getInputStream(e).withCloseable { ins -> out.withOutputStream { os -> os << ins } }
        }
    }
    stamp.text = zip.path
}

def resDirs = []      // AAR res/ folders, in Maven's resolution order (consumers before their dependencies)
def rPackages = []    // packages that need an R class
int count = 0
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File aarFile = a.file
    File dir = new File(aarRoot, "${a.groupId}/${a.artifactId}-${a.version}")
    unzip(aarFile, dir)
    File classes = new File(dir, 'classes.jar')
    if (!classes.exists()) throw new IllegalStateException("no classes.jar in ${aarFile}")
    a.file = classes
    a.artifactHandler.addedToClasspath = true
    count++
    // extra jars some AARs carry in libs/: none in this project's set; fail loudly if one appears
    File libs = new File(dir, 'libs')
    if (libs.isDirectory() && libs.listFiles().any { it.name.endsWith('.jar') })
        throw new IllegalStateException("${a}: libs/*.jar inside the AAR is not handled by this script")
    if (a.scope == 'test') return
    File res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) resDirs << res
    File rTxt = new File(dir, 'R.txt')
    if (rTxt.isFile() && rTxt.length() > 0) {
        def m = (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)
        if (m.find()) rPackages << m.group(1)
    }
}
log.info("AARs put on the class path: ${count}")

// ---- aapt ----
String aapt = project.properties['aapt.executable'] ?: 'aapt'
String frameworkRes = project.properties['android.framework.res'] ?: '/usr/share/android-framework-res/framework-res.apk'
File manifest = new File(project.basedir, 'src/main/AndroidManifest.xml')
File appRes = new File(project.basedir, 'src/main/res')
File gen = new File(target, 'generated-sources/r')
File apk = new File(target, 'android/resources.ap_')
gen.mkdirs(); apk.parentFile.mkdirs()

String appPackage = ((manifest.text =~ /package="([^"]+)"/)[0][1])
// the core library's code imports com.zenbevex.nucleo.R: its resources live in this app's res/
rPackages = (rPackages + ['com.zenbevex.nucleo']).unique() - [appPackage]
def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay',
           '-M', manifest.path, '-S', appRes.path]
resDirs.each { cmd += ['-S', it.path] }
File assets = new File(project.basedir, 'src/main/assets')
if (assets.isDirectory()) cmd += ['-A', assets.path]
cmd += ['-I', frameworkRes, '-J', gen.path, '-F', apk.path, '--output-text-symbols', apk.parentFile.path]
if (rPackages) cmd += ['--extra-packages', rPackages.join(':')]
log.info("aapt: ${resDirs.size()} AAR res folders, R for ${appPackage} + ${rPackages.size()} library packages")
def proc = new ProcessBuilder(cmd.collect { it.toString() }).redirectErrorStream(true).start()
String out = proc.inputStream.text
int rc = proc.waitFor()
if (out.trim()) log.info(out.trim())
if (rc != 0) throw new IllegalStateException("aapt failed (exit ${rc}): ${cmd.join(' ')}")
// BuildConfig for the app package (AGP made it; old code reads BuildConfig.DEBUG etc.). AARs ship their own.
def vCode = project.properties['android.versionCode'] ?: '1'
def vName = project.properties['android.versionName'] ?: project.version
File bc = new File(gen, appPackage.replace('.', '/') + '/BuildConfig.java')
bc.parentFile.mkdirs()
bc.text = """package ${appPackage};

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "${appPackage}";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = ${vCode};
  public static final String VERSION_NAME = "${vName}";
}
"""
project.addCompileSourceRoot(gen.path)

// ---- Robolectric config (read from the test class path) ----
File cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${manifest.path}
android_resource_apk=${apk.path}
android_custom_package=${appPackage}
"""
