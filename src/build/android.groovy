// Android steps that Maven has no plugin for here: runs in the initialize phase.
// 1. Unpacks each AAR under target/aar/ and puts its classes.jar on the class path.
// 2. Runs Debian's aapt over the app's res and every AAR's res: R classes for all packages and resources.ap_.
// 3. Writes the config Robolectric reads to find the manifest and the resources.
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def target = new File(project.build.directory)
def base = project.basedir
def ant = new groovy.ant.AntBuilder()
ant.project.buildListeners*.messageOutputLevel = 1
def resDirs = []
def packages = []

project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aar/${a.groupId}-${a.artifactId}-${a.version}")
    if (!dir.exists()) ant.unzip(src: a.file, dest: dir)
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists()) ant.jar(destfile: classes, whenmanifestonly: 'create')
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) resDirs << res
    def manifest = new File(dir, 'AndroidManifest.xml')
    if (manifest.exists()) packages << (manifest.text =~ /package="([^"]+)"/)[0][1]
    def handler = new DefaultArtifactHandler('jar')
    handler.extension = 'jar'
    handler.addedToClasspath = true
    a.artifactHandler = handler
    a.file = classes
}

def rDir = new File(target, 'generated-sources/r')
rDir.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', "$base/src/main/AndroidManifest.xml", '-I', project.properties['framework.res'],
           '--custom-package', project.properties['android.package'],
           '--extra-packages', packages.unique().join(':'),
           '-J', rDir.path, '-F', "$target/resources.ap_", '-S', "$base/src/main/res"]
resDirs.each { cmd += ['-S', it.path] }
def proc = cmd.execute()
proc.consumeProcessOutput(System.out, System.err)
if (proc.waitFor() != 0) throw new RuntimeException('aapt failed')

project.addCompileSourceRoot(rDir.path)
project.addCompileSourceRoot("$base/stubs")

def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=${project.properties['android.package']}
"""
